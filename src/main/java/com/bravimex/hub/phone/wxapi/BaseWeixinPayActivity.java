/*
 * Receives WeChat SDK callbacks: onCreate creates and registers the API object, then hands it the
 * launching intent, which leads to a callback to onResp or onReq on this activity.
 */
package com.bravimex.hub.phone.wxapi;

import Base.CommonActivity;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * base activity to finish the weixin pay action
 *
 *
 */
public class BaseWeixinPayActivity extends CommonActivity implements IWXAPIEventHandler {

	IWXAPI iwxapi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iwxapi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
		iwxapi.registerApp("YOUR_WECHAT_APP_ID");
		iwxapi.handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only payment responses are handled, and every error code reaches the same finish() call,
		// so the activity closes after any payment result.
		if (!(resp instanceof PayResp))
			return;
		PayResp response = (PayResp) resp;
		switch (response.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			break;
		case BaseResp.ErrCode.ERR_COMM:
			break;
		default:
			break;
		}
		finish();
	}

	@Override
	public void onReq(BaseReq arg0) {
	}
}
