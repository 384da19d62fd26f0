package com.cysazo.locallifeandroid.wxpay;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：用服务器返回的参数调起微信，结果在WXPayEntryActivity.onResp
 */
public class WxPayHelper {
	private IWXAPI api;

	public WxPayHelper(Activity activity) {
		api = WXAPIFactory.createWXAPI(activity, null);
		api.registerApp(Constants.APP_ID);
	}

	public void genPayReq(String appId, String partnerId, String prepayId,
			String packageValue, String nonceStr, String timeStamp, String sign) {
		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		req.packageValue = packageValue;
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;
		req.sign = sign;
		api.sendReq(req);
	}
}
