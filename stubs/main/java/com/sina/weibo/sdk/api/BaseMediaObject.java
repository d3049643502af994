/*
 * Stand-in for com.sina.weibo.sdk.api.BaseMediaObject of the Sina Weibo share SDK, which no Maven
 * repository serves. Only the members the app uses.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public abstract class BaseMediaObject {
	public String actionUrl;
	public String identify;
	public String title;
	public String description;

	/**
	 * The message is never delivered, so no thumbnail is made; null is accepted.
	 */
	public void setThumbImage(Bitmap bitmap) {
	}
}
