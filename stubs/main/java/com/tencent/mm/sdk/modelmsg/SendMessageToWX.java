/*
 * Stand-in for com.tencent.mm.sdk.modelmsg.SendMessageToWX of the WeChat SDK (com.tencent.mm.sdk),
 * which no Maven repository serves. Only the members the app uses.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public WXMediaMessage message;
		/**
		 * 0 for a chat, 1 for the timeline (WechatZone).
		 */
		public int scene;
	}
}
