/*
 * Stand-in for com.sina.weibo.sdk.api.share.WeiboShareSDK of the Sina Weibo share SDK, which no
 * Maven repository serves. The Weibo app is another app, not rebuilt here: the API made here
 * reports it as not installed and delivers no request, so a share is not delivered.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return false;
			}

			@Override
			public boolean isWeiboAppInstalled() {
				return false;
			}

			@Override
			public boolean isWeiboAppSupportAPI() {
				return false;
			}

			@Override
			public boolean sendRequest(Activity activity, BaseRequest request) {
				return false;
			}
		};
	}
}
