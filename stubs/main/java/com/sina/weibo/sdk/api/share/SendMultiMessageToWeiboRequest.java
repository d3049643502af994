/*
 * Stand-in for com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest of the Sina Weibo share
 * SDK, which no Maven repository serves. Only the members the app uses, and the ones Base asks
 * for.
 */
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
	private static final int TYPE_SEND_MULTI_MESSAGE = 1;
	private static final String KEY_TRANSACTION = "transaction";

	public WeiboMultiMessage multiMessage;

	@Override
	public int getType() {
		return TYPE_SEND_MULTI_MESSAGE;
	}

	/**
	 * Only the transaction goes into the Bundle: the message is never delivered to Weibo.
	 */
	@Override
	public void toBundle(Bundle bundle) {
		bundle.putString(KEY_TRANSACTION, transaction);
	}

	@Override
	public void fromBundle(Bundle bundle) {
		transaction = bundle.getString(KEY_TRANSACTION);
	}
}
