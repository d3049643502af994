/*
 * Stand-in for com.sina.weibo.sdk.api.share.BaseRequest of the Sina Weibo share SDK, which no Maven
 * repository serves. It builds on the app's own Base, the SDK's request base.
 */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest extends Base {
}
