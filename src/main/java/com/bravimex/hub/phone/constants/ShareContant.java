/*
 * Holds the app IDs passed to the Weibo and WeChat share SDKs and a share-image folder path.
 */
package com.bravimex.hub.phone.constants;

import android.os.Environment;

public class ShareContant {
    /**
     * 新浪微博 分享 ID
     */
    public static final String WEIBO_ID = "";

    /**
     * 微信 分享 ID
     */
    public static final String WEICHAT_ID = "YOUR_WEIXIN_APP_ID"; // ID须正确

    /**
     * Ends with a slash, so a file name can be appended directly.
     */
    public static final String SHARE_PIC_PATH = Environment
            .getExternalStorageDirectory().getPath() + "/Share/";
}
