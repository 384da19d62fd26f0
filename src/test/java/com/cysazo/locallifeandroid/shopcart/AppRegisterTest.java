/*
 * Sending WeChat's refresh broadcast to the app, then running the main looper, must leave
 * Constants.APP_ID recorded in WXAPIFactory.registeredAppId.
 */
package com.cysazo.locallifeandroid.shopcart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Intent;
import android.os.Looper;

import com.cysazo.locallifeandroid.seller.MallTestBase;
import com.cysazo.locallifeandroid.wxpay.Constants;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegisterTest extends MallTestBase {

	@Test
	public void weChatRefreshRegistersTheAppId() {
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// Broadcast delivery is queued on the main looper, so without idle the assertion would run
		// before any receiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Constants.APP_ID, WXAPIFactory.registeredAppId);
	}
}
