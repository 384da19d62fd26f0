/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): billing, no WeChat here. The app id
 * registered and each payment request sent are recorded in static fields. A payment request starts
 * the app's <package>.wxapi.WXPayEntryActivity, whose handleIntent hands over an answer with
 * errCode -2 (cancelled, unpaid); only a test's own setPayResult(0) makes it paid.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

	public static String registeredAppId;
	public static PayReq lastPayReq;
	private static int payResult = -2;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				registeredAppId = appId;
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Any other request gives false in this stub, while the real SDK sends such
				// requests on to WeChat.
				if (!(req instanceof PayReq)) {
					return false;
				}
				lastPayReq = (PayReq) req;
				String pkg = context.getPackageName();
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
				intent.putExtra(EXTRA_ERR_CODE, payResult);
				intent.putExtra(EXTRA_TRANSACTION, req.transaction);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
				resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}

	/** for tests: the errCode of the next payments (0 paid, -2 cancelled) */
	public static void setPayResult(int errCode) {
		payResult = errCode;
	}

	/** for tests: unpaid again, nothing recorded */
	public static void reset() {
		payResult = -2;
		registeredAppId = null;
		lastPayReq = null;
	}
}
