/*
 * Tests the settings screen. Each push switch updates the stored preference and the matching
 * boolean field on the stub users row. The about and help rows open a web screen whose loaded page
 * is fetched from the stub server and searched for expected text. Account safety opens the
 * password flow and closes settings.
 */
package com.cysazo.locallifeandroid.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;

import android.content.Intent;
import android.webkit.WebView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.WebViewActivity;
import com.cysazo.locallifeandroid.login.ForgetPasswordFirst;
import com.cysazo.locallifeandroid.utils.AppPreference;

public class SettingTest extends PersonalTestBase {

	/** the page that a web screen opened from the settings loads */
	private String page(Setting s, int row, String title) throws Exception {
		click(s.findViewById(row));
		WebViewActivity web = next(s, WebViewActivity.class);
		assertEquals(title, text(view(web), R.id.tv_title));
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/**
	 * Reads a push flag of user 1 as the stub server stored it.
	 */
	private boolean push(String field) {
		return row("users", 1).get(field).getAsBoolean();
	}

	@Test
	public void savesPushSwitchesAndOpensPages() throws Exception {
		loginCustomer();
		AppPreference.setServicePush(app, true);
		AppPreference.setPlatformPush(app, true);
		Setting s = open(Setting.class, new Intent()).get();
		// The first switch controls service push, which the server keeps as isOrderPush.
		click(s.findViewById(R.id.slip_btn1));
		// Waiting on both values makes sure the preference and the server change together.
		waitUntil(() -> !AppPreference.getServicePush(app) && !push("isOrderPush"));
		// The second switch controls platform push, kept as isMessagePush. Tapping it twice checks
		// that it turns back on as well as off.
		click(s.findViewById(R.id.slip_btn2));
		waitUntil(() -> !AppPreference.getPlatformPush(app) && !push("isMessagePush"));
		click(s.findViewById(R.id.slip_btn2));
		waitUntil(() -> AppPreference.getPlatformPush(app) && push("isMessagePush"));
		assertTrue(page(s, R.id.ll_about_us, "关于我们").contains("本地生活：同城服务与商城"));
		assertTrue(page(s, R.id.ll_help, "帮助").contains("预约服务"));
		click(s.findViewById(R.id.ll_account_safe));
		// Account safety reuses ForgetPasswordFirst with ACCOUNT set to "account".
		assertEquals("account", nextIntent(s, ForgetPasswordFirst.class).getStringExtra("ACCOUNT"));
		assertTrue(s.isFinishing());
	}
}
