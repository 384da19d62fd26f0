/*
 * Receives WeChat SDK callbacks after a payment: the intent that starts or re-delivers this
 * activity goes to the SDK, which calls onResp with the result. The result is stored in the shared
 * CommonUntilities.wxPay flag and the screen closes. When CommonUntilities.isOrder is false, the
 * order list opens, and a success is also signalled to ConfirmOrder.wxHandler.
 */
package com.cysazo.locallifeandroid.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.order.AllOrder;
import com.cysazo.locallifeandroid.shopcart.ConfirmOrder;
import com.cysazo.locallifeandroid.utils.CommonUntilities;
import com.cysazo.locallifeandroid.wxpay.Constants;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the newest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        String openId = req.openId;
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // The code is compared as text, so only an errCode of exactly 0 counts as success; any
        // other value, such as -2, takes the failure branch.
        if (TextUtils.equals(resp.errCode + "", "0")) {
            // finish only schedules closing, so the lines after it still run and can start the
            // next activity.
            finish();
            CommonUntilities.wxPay = true;
            if (CommonUntilities.isOrder == false) {
                Intent intent = new Intent(WXPayEntryActivity.this, AllOrder.class);
                intent.putExtra("pos", 1);
                intent.putExtra("isFinish", true);
                startActivity(intent);
                // Only success sends message 1, and the static handler must already be set when
                // the result arrives.
                ConfirmOrder.wxHandler.sendEmptyMessage(1);

            }

        } else {
            finish();
            CommonUntilities.wxPay = false;
            if (CommonUntilities.isOrder == false) {
                Intent intent = new Intent(WXPayEntryActivity.this, AllOrder.class);
                intent.putExtra("pos", 0);
                intent.putExtra("isFinish", true);
                startActivity(intent);
            }

        }
    }
}
