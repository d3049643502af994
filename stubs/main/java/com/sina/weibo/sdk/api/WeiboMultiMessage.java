/*
 * Stand-in for com.sina.weibo.sdk.api.WeiboMultiMessage of the Sina Weibo share SDK, which no Maven
 * repository serves. Only the members the app uses.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public BaseMediaObject mediaObject;
}
