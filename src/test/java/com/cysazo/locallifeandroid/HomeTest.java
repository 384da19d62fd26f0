/*
 * Drives the tabbed home screen under Robolectric: routing on first run, the five bottom tabs and
 * the quit prompt on back. start builds Home and creates the square tab's activity from the intent
 * in its tab spec. It then completes Home's lifecycle and keeps the square activity in a field.
 * Each test ends in squareLoaded, so the replies triggered by the location fix are handled before
 * the test returns.
 */
package com.cysazo.locallifeandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cysazo.locallifeandroid.receiver.LocationApplication;
import com.cysazo.locallifeandroid.square.SquareHome;
import com.cysazo.locallifeandroid.square.SquareHomeTest;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.tencent.android.tpush.XGPushManager;

public class HomeTest extends AppTestBase {

	private SquareHome square;

	/** Home, with the square tab's activity started as the tab host would */
	private Home start() {
		ActivityController<Home> home = Robolectric.buildActivity(Home.class).create();
		// The square tab's content is only an intent, so the test builds that activity itself and
		// keeps it for squareLoaded to poll.
		square = Robolectric.buildActivity(SquareHome.class, shadowOf(shadowOf(home.get().getTabHost())
				.getSpecByTag("square")).getContentAsIntent()).create().get();
		return home.start().postCreate(null).resume().visible().get();
	}

	/** waits until the square has handled the replies that the location fix asked for */
	private void squareLoaded() throws Exception {
		waitUntil(() -> SquareHomeTest.loaded(square));
	}

	@Test
	public void firstRunShowsTheGuideThenTheStartPage() throws Exception {
		AppPreference.setIsFrist(app, true);
		// Resets the push manager so that registerCount, checked below, counts only the
		// registration from this start.
		XGPushManager.reset();
		Home home = start();
		for (String tag : new String[] { "square", "ser", "shop", "cart", "personal" })
			assertNotNull(shadowOf(home.getTabHost()).getSpecByTag(tag));
		assertEquals("square", home.getTabHost().getCurrentTabTag());
		// On first run the first activity Home starts is the guide; the second start below, with
		// the flag cleared, must start the start page instead.
		assertEquals(GuidePage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// the location request's fix reached the square, which then stopped location
		assertEquals("34.7466", AppPreference.getLat(app));
		assertFalse(((LocationApplication) home.getApplication()).mLocationClient.isStarted());
		assertEquals(1, XGPushManager.registerCount);
		squareLoaded();

		AppPreference.setIsFrist(app, false);
		home = start();
		assertEquals(StartPage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		squareLoaded();
	}

	@Test
	public void eachBottomTabShowsItsActivity() throws Exception {
		Home home = start();
		// The five arrays run in parallel: index i pairs a bottom bar, its label, its tab tag and
		// the activity class its tab intent names. Square comes last, so the loop ends back on
		// that tab.
		int[] bars = { R.id.ll_service, R.id.ll_shop, R.id.ll_shop_cart, R.id.ll_personal, R.id.ll_square };
		int[] labels = { R.id.txt_service, R.id.txt_shop, R.id.txt_shop_cart, R.id.txt_personal, R.id.txt_square };
		String[] tags = { "ser", "shop", "cart", "personal", "square" };
		String[] screens = { "findserver.FindService", "seller.StoreHome", "shopcart.ShopCart", "personal.Personal",
				"square.SquareHome" };
		int green = home.getResources().getColor(R.color.green);
		for (int i = 0; i < bars.length; i++) {
			home.findViewById(bars[i]).performClick();
			assertEquals(tags[i], home.getTabHost().getCurrentTabTag());
			assertEquals("com.cysazo.locallifeandroid." + screens[i], shadowOf(shadowOf(home.getTabHost())
					.getSpecByTag(tags[i])).getContentAsIntent().getComponent().getClassName());
			// Each click checks all five labels: only the tapped bar's label may have the green
			// text colour.
			for (int label : labels)
				assertEquals(label == labels[i], ((TextView) home.findViewById(label)).getCurrentTextColor() == green);
		}
		squareLoaded();
	}

	@Test
	public void backAsksBeforeQuitting() throws Exception {
		Home home = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back opens the quit popup with its question, and cancel hides it again.
		home.dispatchKeyEvent(back);
		PopupWindow pop = shadowOf(home.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertEquals("确定要退出程序吗?", ((TextView) pop.getContentView().findViewById(R.id.txt_reminder_msg)).getText());
		pop.getContentView().findViewById(R.id.btn_cancle).performClick();
		assertFalse(pop.isShowing());
		// Of these two backs, the first reopens the popup and the second closes it without
		// finishing Home. A fourth back reopens it, and only the confirm button finishes the
		// activity.
		home.dispatchKeyEvent(back);
		home.dispatchKeyEvent(back);
		assertFalse(shadowOf(home.getApplication()).getLatestPopupWindow().isShowing());
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(back);
		shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_confirm)
				.performClick();
		assertTrue(home.isFinishing());
		squareLoaded();
	}
}
