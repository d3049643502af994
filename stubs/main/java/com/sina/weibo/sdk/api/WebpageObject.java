/*
 * Stand-in for com.sina.weibo.sdk.api.WebpageObject of the Sina Weibo share SDK, which no Maven
 * repository serves. Only the members the app uses.
 */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
	public String defaultText;
}
