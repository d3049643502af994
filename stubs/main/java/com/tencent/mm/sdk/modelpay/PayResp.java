/*
 * Stand-in for com.tencent.mm.sdk.modelpay.PayResp of the WeChat SDK (com.tencent.mm.sdk), which
 * no Maven repository serves. WeChat Pay is not rebuilt: the stand-in IWXAPI delivers no PayResp,
 * so a payment stays unpaid.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
