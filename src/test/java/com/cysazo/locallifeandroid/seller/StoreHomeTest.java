/*
 * Tests the mall home screen for site 1: category rows with goods grids, the side category menu,
 * the banner and the side user panel. The first test follows each click to the Intent it starts.
 * It then logs in, sets the nickname and points in preferences, and pauses and resumes the same
 * controller to see the panel change. The second test switches to site 2 and checks that a
 * category with no goods there shows an empty grid while the other rows reload.
 */
package com.cysazo.locallifeandroid.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.utils.CommonUntilities;

public class StoreHomeTest extends MallTestBase {

	@Test
	public void showsBannerCategoriesWithGoodsAndSideMenu() throws Exception {
		AppPreference.setSiteId(app, "1");
		// The controller is kept so the same activity can be paused and resumed later.
		ActivityController<StoreHome> c = Robolectric.buildActivity(StoreHome.class).setup();
		StoreHome a = c.get();
		ListView rows = (ListView) a.findViewById(R.id.list_store_goods);
		ListView side = (ListView) a.findViewById(R.id.list_side_class);
		ViewPager banner = (ViewPager) a.findViewById(R.id.daimajia_slider_viewpager);
		// Four rows, four side entries and two banner pages together mark that all three loads
		// have finished.
		waitUntil(() -> rows.getAdapter().getCount() == 4 && side.getAdapter().getCount() == 4
				&& banner.getAdapter().getCount() == 2);
		// With no user logged in, the side panel shows the login prompt.
		assertEquals("请登录", text(a, R.id.txt_side_name));

		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("生鲜果蔬", text(row, R.id.txt_store_class));
		GridView grid = (GridView) row.findViewById(R.id.grid_store_goods);
		// The first row's grid holds 4 goods, led by goods 1, which a click opens in
		// StoreGoodsDetial.
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("红富士苹果", text(grid.getAdapter().getView(0, null, grid), R.id.txt_store_name));
		grid.performItemClick(null, 0, 0);
		Intent goods = shadowOf(a).getNextStartedActivity();
		assertEquals(StoreGoodsDetial.class.getName(), goods.getComponent().getClassName());
		assertEquals("1", goods.getStringExtra("id"));

		// The more link on row 1 opens StoreClassDetial at pos 1, the row's own index.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.txt_store_more).performClick();
		Intent more = shadowOf(a).getNextStartedActivity();
		assertEquals(StoreClassDetial.class.getName(), more.getComponent().getClassName());
		assertEquals(1, more.getIntExtra("pos", -1));
		// A side menu click at position 2 passes pos 2 and the whole category list in the class
		// extra.
		side.performItemClick(null, 2, 0);
		Intent cls = shadowOf(a).getNextStartedActivity();
		assertEquals(2, cls.getIntExtra("pos", -1));
		assertTrue(cls.getStringExtra("class").contains("日用百货"));

		loginCustomer();
		AppPreference.setUserNickName(app, "小明");
		AppPreference.setUserPoint(app, 120);
		// Pausing and resuming is expected to refresh the panel from the new login, nickname and
		// points.
		c.pause().resume();
		assertEquals("小明", text(a, R.id.txt_side_name));
		assertEquals("积分:120", text(a, R.id.txt_side_point));
	}

	@Test
	public void aCategoryWithNoGoodsOnTheNewSiteShowsNone() throws Exception {
		AppPreference.setSiteId(app, "1");
		ActivityController<StoreHome> c = Robolectric.buildActivity(StoreHome.class).setup();
		StoreHome a = c.get();
		ListView rows = (ListView) a.findViewById(R.id.list_store_goods);
		waitUntil(() -> rows.getAdapter().getCount() == 4);
		layout(a);
		// getChildAt needs laid-out rows; on site 1, row 2's grid shows 2 goods.
		assertEquals(2, ((GridView) rows.getChildAt(2).findViewById(R.id.grid_store_goods)).getCount());

		// site 2 is picked as StationSelect does; its shops sell nothing of 日用百货
		AppPreference.setSiteId(app, "2");
		// SELECTSITE is expected to be emptied once the screen reloads for the new site, so
		// waiting for an empty value marks the reload.
		CommonUntilities.SELECTSITE = "2";
		c.pause().resume();
		waitUntil(() -> CommonUntilities.SELECTSITE.isEmpty());
		layout(a);
		// Row 2 keeps its category name but shows no goods, and the fruit row now starts with a
		// site 2 goods.
		View row = rows.getChildAt(2);
		assertEquals("日用百货", text(row, R.id.txt_store_class));
		assertEquals(0, ((GridView) row.findViewById(R.id.grid_store_goods)).getCount());
		GridView fruit = (GridView) rows.getChildAt(0).findViewById(R.id.grid_store_goods);
		assertEquals("孟津梨", text(fruit.getAdapter().getView(0, null, fruit), R.id.txt_store_name));
	}
}
