package com.bravimex.hub.phone.model;

import android.graphics.Bitmap;

/**
 * What to share and where.
 */
public class ShareEntity {
	public String title;
	public String desc;
	public String link;
	/**
	 * "Weibo", "Wechat" or "WechatZone".
	 */
	public String platform;
	/**
	 * Image URL or local path.
	 */
	public String img;
	public Bitmap shareImg;
	/**
	 * Set by ShareUtils: true when img was a remote picture, downloaded and replaced by its local
	 * path.
	 */
	public boolean isNet;
}
