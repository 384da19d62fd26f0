/*
 * Tests the square home tab: which site a location fix selects and what that site then lists, and
 * paging of goods by dragging up past their header. It also covers the silent re-login, which
 * refreshes or drops the session, and the daily sign-in. Fixes are passed through the system
 * properties locallife.lat and locallife.lng, which clearFix removes after each test so they do
 * not reach the next one. The paging test points locallife.server at an unreachable address for
 * one drag and sets it back afterwards.
 */
package com.cysazo.locallifeandroid.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysazo.locallifeandroid.AppTestBase;
import com.cysazo.locallifeandroid.Home;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_StoreGrid.GoodsGrid;
import com.cysazo.locallifeandroid.utils.AppPreference;

import com.google.gson.JsonObject;

import stubserver.BackendServer;
import stubserver.Db;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareHomeTest extends AppTestBase {

	@After
	public void clearFix() {
		System.clearProperty("locallife.lat");
		System.clearProperty("locallife.lng");
	}

	private static String text(SquareHome a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int count(SquareHome a, int id) {
		// Reads the adapter count of any AdapterView; a view with no adapter yet throws
		// NullPointerException.
		return ((android.widget.AdapterView<?>) a.findViewById(id)).getAdapter().getCount();
	}

	/** the square shows its goods, shops, service categories and banners */
	public static boolean loaded(SquareHome a) {
		// All four parts must have content, except the pager, which counts as loaded once it has
		// an adapter.
		return count(a, R.id.grid_goods) > 0 && count(a, R.id.list_shop) > 0 && count(a, R.id.grid_class) > 0
				&& ((ViewPager) a.findViewById(R.id.adv_pager)).getAdapter() != null;
	}

	/** scrolls to the goods and drags up from the left edge of their header */
	private static void dragUpAtTheGoods(SquareHome a) {
		android.widget.ScrollView sv = (android.widget.ScrollView) a.findViewById(R.id.scrollview);
		// Scrolls the goods header toward the top. The touch y is the header top minus the scroll
		// offset plus 5, so a header at 800 scrolled to 800 gives y = 5.
		sv.scrollTo(0, ((android.view.View) a.findViewById(R.id.txt_hot_goods).getParent()).getTop());
		float y = ((android.view.View) a.findViewById(R.id.txt_hot_goods).getParent()).getTop() - sv.getScrollY() + 5;
		long t = SystemClock.uptimeMillis();
		// One down, four moves 40 px apart and an up 160 px above the start, spaced 10 ms apart at
		// x = 2, form an upward drag.
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
		for (int i = 1; i <= 4; i++)
			sv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 2, y - 40 * i, 0));
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, y - 160, 0));
	}

	/** starts the square tab and then Home, whose location device hands its fix to the tab */
	private SquareHome located(String lat, String lng) {
		// The properties must be set before the activities start, and Home is built after
		// SquareHome so the tab exists when Home passes on the fix.
		System.setProperty("locallife.lat", lat);
		System.setProperty("locallife.lng", lng);
		SquareHome a = Robolectric.buildActivity(SquareHome.class).setup().get();
		Robolectric.buildActivity(Home.class).setup();
		return a;
	}

	@Test
	public void locationFixShowsTheNearestSite() throws Exception {
		final SquareHome a = located("34.6200", "112.4500");
		waitUntil(() -> loaded(a));
		// This fix must select 洛阳, which is site 2.
		assertEquals("洛阳", text(a, R.id.txt_city));
		assertEquals("2", AppPreference.getSiteId(app));
		GridView classes = (GridView) a.findViewById(R.id.grid_class);
		// Eight slots, with the final one being the 更多 entry.
		assertEquals(8, classes.getCount());
		assertEquals("空调清洗", ((TextView) classes.getAdapter().getView(0, null, classes).findViewById(R.id.txt_name)).getText());
		assertEquals("更多", ((TextView) classes.getAdapter().getView(7, null, classes).findViewById(R.id.txt_name)).getText());
		assertEquals(1, ((ViewPager) a.findViewById(R.id.adv_pager)).getAdapter().getCount());
		ListView shops = (ListView) a.findViewById(R.id.list_shop);
		assertEquals(2, shops.getCount());
		assertEquals("洛阳果蔬园", ((TextView) shops.getAdapter().getView(0, null, shops).findViewById(R.id.txt_name)).getText());
		assertEquals(4, count(a, R.id.grid_goods));
	}

	@Test
	public void pullingUpAtTheEndOfTheGoodsLoadsTheNextPageOnce() throws Exception {
		// more than two pages of goods in 郑州
		for (int i = Db.where("goods", "shop_id", "1").size(); i < 31; i++) {
			JsonObject g = Db.find("goods", "id", "1").deepCopy();
			g.addProperty("id", Db.nextId("goods"));
			Db.table("goods").add(g);
		}
		final SquareHome a = located("34.7466", "113.6253");
		waitUntil(() -> count(a, R.id.grid_goods) == 15);
		String first = firstGoods(a);
		// no network: the footer closes and the next drag asks for the same page
		System.setProperty("locallife.server", "http://127.0.0.1:1");
		dragUpAtTheGoods(a);
		// The footer hides after the failure, and the next drag must request page 2 again instead
		// of skipping to page 3.
		waitUntil(() -> a.findViewById(R.id.ll_load_footer).getVisibility() == View.GONE);
		System.setProperty("locallife.server", BackendServer.url);
		dragUpAtTheGoods(a);
		waitUntil(() -> count(a, R.id.grid_goods) > 15);
		// Idles the main looper about 20 times over roughly 400 ms so a duplicate load would land
		// before the check; a count of 30 shows page 2 was added once.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(30, count(a, R.id.grid_goods));

		// started again in the same process: the goods begin at the first page
		final SquareHome b = located("34.7466", "113.6253");
		waitUntil(() -> count(b, R.id.grid_goods) == 15);
		assertEquals(first, firstGoods(b));
	}

	private static String firstGoods(SquareHome a) {
		// The id of the first grid item is compared between instances as the page's identity.
		return ((GoodsGrid) ((GridView) a.findViewById(R.id.grid_goods)).getAdapter().getItem(0)).id;
	}

	/** logged in (the app keeps the password), after the silent re-login has answered */
	private SquareHome loggedInHome() throws Exception {
		// The nick name is blanked so that its change to 小明 marks the silent re-login's answer;
		// the stored password 123456 is the one kept for that re-login.
		loginCustomer();
		AppPreference.setUserPwd(app, "123456");
		AppPreference.setUserNickName(app, "");
		SquareHome a = Robolectric.buildActivity(SquareHome.class).setup().get();
		waitUntil(() -> "小明".equals(AppPreference.getUserNickName(app)));
		return a;
	}

	@Test
	public void silentReLoginRefreshesTheSession() throws Exception {
		// A stale token must be replaced by tok-customer, and a lastSignDate of today makes the
		// answer report today's sign-in.
		AppPreference.setToken(app, "stale");
		Db.find("users", "id", "1").addProperty("lastSignDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
		SquareHome a = loggedInHome();
		assertEquals("tok-customer", AppPreference.getToken(app));
		assertTrue(AppPreference.getIsSign(app));
		assertEquals("已签到", text(a, R.id.txt_sign));
	}

	@Test
	public void refusedReLoginLogsOutLocally() throws Exception {
		loginCustomer();
		// A password the server no longer accepts makes the re-login fail, which clears the login
		// flag and empties the token.
		AppPreference.setUserPwd(app, "changed-elsewhere");
		Robolectric.buildActivity(SquareHome.class).setup();
		waitUntil(() -> !AppPreference.getIsLogin(app));
		assertEquals("", AppPreference.getToken(app));
	}

	@Test
	public void dailySignIn() throws Exception {
		// Without a login, tapping sign-in only shows a toast.
		SquareHome a = Robolectric.buildActivity(SquareHome.class).setup().get();
		a.findViewById(R.id.txt_sign).performClick();
		waitForToast("请先登录");

		final SquareHome b = loggedInHome();
		b.findViewById(R.id.txt_sign).performClick();
		waitUntil(() -> "已签到".equals(text(b, R.id.txt_sign)));
		assertTrue(AppPreference.getIsSign(app));
		// Exactly one signins row exists; the second tap below toasts and adds none.
		assertEquals(1, Db.where("signins", "user_id", "1").size());
		b.findViewById(R.id.txt_sign).performClick();
		waitForToast("今天已签到");

		// the server keeps today's sign-in: a fresh start shows it
		AppPreference.setIsSign(app, false);
		SquareHome c = loggedInHome();
		assertEquals("已签到", text(c, R.id.txt_sign));
		assertEquals(1, Db.where("signins", "user_id", "1").size());
	}
}
