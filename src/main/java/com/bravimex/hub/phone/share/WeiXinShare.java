/*
 * Shares a web-page link to WeChat through the WeChat SDK and returns a JSON-like result string.
 * The constructor creates the IWXAPI for the configured app ID and registers it. After that,
 * weiXinShare builds a WXMediaMessage with title, description and thumbnail from a ShareEntity and
 * sends it to the scene given by flag. Any exception inside the try block becomes an N result with
 * a toast.
 */
package com.bravimex.hub.phone.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bravimex.hub.phone.constants.ShareContant;
import com.bravimex.hub.phone.model.ShareEntity;
import com.bravimex.hub.phone.utils.ToastUtils;
import com.bravimex.hub.phone.utils.Utils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeiXinShare {

	public static final String SETTING_FILENAME = "payframework.weixin_appid.txt";

	private IWXAPI iwxapi;
	private Context context;

	private ToastUtils toastUtils;

	public WeiXinShare(Context context) {
		this.context = context;

		// 通过WXAPIFactory工厂创建IWXApI实例
		iwxapi = WXAPIFactory.createWXAPI(context, ShareContant.WEICHAT_ID);

		// 将（微信）ID注册到微信
		iwxapi.registerApp(ShareContant.WEICHAT_ID);

		toastUtils = new ToastUtils();
	}


	/**
	 * 
	 * Declaration : 위챗 공유
	 *
	 * @return 결과 JSON 문자열
	 */
	public String weiXinShare(Activity activity, ShareEntity entity, int flag) {
		try {
			// 未安装微信客户端
			if (!iwxapi.isWXAppInstalled()) {
				toastUtils.showToast(activity, "未安装微信客户端！");
				// When WeChat is not installed, it returns {success:'N',errm:...} without building
				// a message.
				return "{success:'" + "N" + "',errm:'" + "未安装微信客户端！" + "'}";
			}

			// 初始化WXWebpageObject并设置网址
			WXWebpageObject webPage = new WXWebpageObject();
			webPage.webpageUrl = entity.link;

			// 用WXWebpageObject构造WXMediaMessage
			WXMediaMessage msg = new WXMediaMessage(webPage);

			// title标题
			// description描述
			if(flag == 1) {
				msg.description = entity.title;
				msg.title = entity.title;
			} else {
				msg.description = entity.desc;
				msg.title = entity.title;
			}
			// 缩略图
			if(entity.isNet) {
				Utils utils = new Utils();
				if(!TextUtils.isEmpty(entity.img)) {
					msg.setThumbImage(utils.getBitmap(entity.img));
				} else {
					msg.setThumbImage(entity.shareImg);
				}
			} else {
				msg.setThumbImage(entity.shareImg);
			}
			
			
			// req.scene 分享场景
			// SendMessageToWX.Req.WXSceneSession / SendMessageToWX.Req.WXSceneTimeline
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = flag;
			// Its boolean result is not examined; returning from this call without an exception
			// counts as success.
			iwxapi.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
			toastUtils.showToast(activity, "分享失败");
			return "{success:'" + "N" + "',errm:'" + "分享失败" + "'}";
		}

		return "{success:'Y'}";
	}
}
