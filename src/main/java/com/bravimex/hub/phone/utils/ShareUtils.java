/*
 * Shares a ShareEntity to Weibo, WeChat or WeChat Moments. A network image is first downloaded on
 * a worker thread while share() polls every 100 ms; the entity's img is then replaced by the local
 * path and isNet is set before dispatch by platform name. The chosen share call's string is
 * returned, or an empty string for any other platform.
 */
package com.bravimex.hub.phone.utils;

import android.app.Activity;

import com.bravimex.hub.phone.ShareProtocol;
import com.bravimex.hub.phone.model.ShareEntity;
import com.bravimex.hub.phone.share.SinaShareMethod;
import com.bravimex.hub.phone.share.WeiXinShare;

/**
 * Action to share the resource to platform
 * Call {@link #share(Activity, ShareEntity)} to execute share
 */
public class ShareUtils implements ShareProtocol {
	/**
	 * Written by the download thread and polled by share(); volatile makes each write visible to
	 * the waiting thread.
	 */
	private volatile boolean isComplete = false;
	private volatile String filePath;
	private Utils utils = new Utils();
	private ShareEntity entity;
	private Activity activity;

	@Override
	public String share(Activity a, ShareEntity entity) {
		this.entity = entity;
		activity = a;

		if (utils.isNetPic(entity.img)) {
			isComplete = false;
			getSharePicture(entity.img);
			// wait for the download thread to finish
			while (!isComplete) {
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			entity.img = filePath;
			entity.isNet = true;
		} else {
			entity.isNet = false;
		}
		return shareToPlatform(a, entity);
	}

	private void getSharePicture(final String path) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				filePath = utils.getSharePicture(path);
				isComplete = true;
			}
		}).start();
	}

	private String shareToPlatform(Activity a, ShareEntity entity) {
		String json = "";
		WeiXinShare weiXinShare = new WeiXinShare(a);
		// platform must be non-null; matching is exact and case-sensitive.
		if (entity.platform.equals("Weibo")) {
			json = new SinaShareMethod(a).sendMultiMessage(entity, a);
		} else if (entity.platform.equals("Wechat")) {
			json = weiXinShare.weiXinShare(a, entity, 0);
		} else if (entity.platform.equals("WechatZone")) {
			json = weiXinShare.weiXinShare(a, entity, 1);
		}
		return json;
	}

}
