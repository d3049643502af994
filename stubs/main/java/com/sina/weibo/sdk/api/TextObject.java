/*
 * Stand-in for com.sina.weibo.sdk.api.TextObject of the Sina Weibo share SDK, which no Maven
 * repository serves. Only the members the app uses.
 */
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
	public String text;
}
