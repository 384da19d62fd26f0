package com.cysazo.locallifeandroid;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.os.Looper;

import com.cysazo.locallifeandroid.utils.AppPreference;

import stubserver.BackendServer;

/** Shared by the tests: a fresh backend stand-in per test, and waiting for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Context app;

	@Before
	public void startServer() throws Exception {
		BackendServer.start();
		app = RuntimeEnvironment.getApplication();
		// Marks the guide as seen so screens under test don't open it first. Tests of the guide
		// set this back to true.
		AppPreference.setIsFrist(app, false);
	}

	/** logs in as a seeded user (tokens in stubs/server/seed.json), on site 1 */
	protected void loginAs(String token, String phone) {
		AppPreference.setIsLogin(app, true);
		AppPreference.setToken(app, token);
		AppPreference.setUserPhone(app, phone);
		AppPreference.setSiteId(app, "1");
		AppPreference.setLocCity(app, "郑州");
	}

	protected void loginCustomer() {
		loginAs("tok-customer", "13800000001");
	}

	/** runs the main looper until the condition holds (replies arrive on other threads) */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		// Gives up after 20000 ms (20 s). The condition is first checked right after the looper is
		// idled, so callbacks posted by reply threads have already run.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			// Pauses 20 ms between polls so reply threads get time to post their results.
			Thread.sleep(20);
		}
	}

	protected void waitForToast(final String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
