/*
 * Shares a web page to Sina Weibo through the Weibo SDK and reports the outcome as a JSON-like
 * string such as {success:'Y'} or {success:'N',errm:'...'}. The constructor creates the SDK API
 * object and registers the app, so sendMultiMessage can be called at any time afterwards.
 * sendMultiMessage checks the client, packs a ShareEntity into a text object plus a web-page
 * object with a thumbnail, and sends the request. It shows a toast on each failure path.
 */
package com.bravimex.hub.phone.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bravimex.hub.phone.constants.ShareContant;
import com.bravimex.hub.phone.model.ShareEntity;
import com.bravimex.hub.phone.utils.ToastUtils;
import com.bravimex.hub.phone.utils.Utils;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class SinaShareMethod {
	private IWeiboShareAPI mWeiboShareAPI;

	private Context context;
	/**
	 * Scratch values for the failure string; each return only reads values set on its own path.
	 */
	private String status, errorMessage;
	
	private ToastUtils toastUtils;
	
	public SinaShareMethod(Context context) {
		this.context = context;
		toastUtils = new ToastUtils();
		init();
	}

	/**
	 * 
	 * Declaration : 초기화를 한다
	 *
	 */
	private void init() {
		// IWeiboShareAPI 实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, ShareContant.WEIBO_ID);
		// 注册 app 到 微博客户端
		mWeiboShareAPI.registerApp();
	}
	
	public String sendMultiMessage(ShareEntity entity, Activity activity) {
		// 检查是否有安装新浪微博
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			status = "N";
			errorMessage = "未安装微博客户端！";
			toastUtils.showToast(activity, errorMessage);
			return "{success:'" + status + "',errm:'" + errorMessage + "'}";
		} else if (!mWeiboShareAPI.isWeiboAppSupportAPI()) {
			status = "N";
			errorMessage = "API版本不支持！";
			toastUtils.showToast(activity, errorMessage);
			return "{success:'" + status + "',errm:'" + errorMessage + "'}";
		}
		
		// 创建微博分享文本对象
		TextObject textObject = new TextObject();
		// The same desc and link go into both the text part and the web-page card.
		textObject.text = entity.desc;
		textObject.actionUrl = entity.link;
		// 创建微博分享网页对象
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.description = entity.desc;
		mediaObject.title = entity.title;
		mediaObject.actionUrl = entity.link;
		mediaObject.identify = "安利数码港";
		mediaObject.defaultText = "";
		
		try {
			// Thumbnail rule: a network entity with a non-empty img gets a bitmap from
			// Utils.getBitmap(img), otherwise shareImg; a local entity sets shareImg only when it
			// is non-null.
			if(entity.isNet) {
				Utils utils = new Utils();
				if(!TextUtils.isEmpty(entity.img)) {
					mediaObject.setThumbImage(utils.getBitmap(entity.img));
				} else {
					mediaObject.setThumbImage(entity.shareImg);
				}
			} else {
				if(entity.shareImg != null)
					mediaObject.setThumbImage(entity.shareImg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = "分享失败";
			toastUtils.showToast(activity, errorMessage);
		}
		
		weiboMessage.mediaObject = mediaObject;
		weiboMessage.textObject = textObject;
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the request's transaction identifier.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		
		// The boolean from sendRequest decides the result: true returns {success:'Y'}, false shows
		// a toast and returns N with the share-failed message.
		boolean flag = mWeiboShareAPI.sendRequest(activity, request);
		if (flag) {
			return "{success:'Y'}";
		} else {
			status = "N";
			errorMessage = "分享失败";
			toastUtils.showToast(activity, errorMessage);
			return "{success:'" + status + "',errm:'" + errorMessage + "'}";
		}
	}
}
