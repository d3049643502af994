/*
 * Stand-in for com.tencent.mm.sdk.modelmsg.WXMediaMessage of the WeChat SDK (com.tencent.mm.sdk),
 * which no Maven repository serves. Only the members the app uses.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public String title;
	public String description;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/**
	 * The message is never delivered, so no thumbnail is made; null is accepted.
	 */
	public void setThumbImage(Bitmap bitmap) {
	}

	public interface IMediaObject {
	}
}
