/*
 * Tests the category goods screen and its tabbed pager, fed the category list in the same JSON
 * form the stub server replies with. It checks the tabs, the first page's grid of 15 goods, two
 * price sorts and a sales sort. It then loads a 16th goods with a pull-up gesture built from touch
 * events. A final sleep and looper idle check that no further page is added.
 */
package com.cysazo.locallifeandroid.seller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.FragmentViewPager;
import com.cysazo.locallifeandroid.utils.AppPreference;

import stubserver.Db;

public class StoreClassDetialTest extends MallTestBase {

	/**
	 * Name shown in the grid's first cell, used to see which goods a sort put first.
	 */
	private static String first(GridView grid) {
		return text(grid.getAdapter().getView(0, null, grid), R.id.txt_store_name);
	}

	@Test
	public void tabsSortAndPullUpForTheNextPage() throws Exception {
		AppPreference.setSiteId(app, "1");
		// what StoreHome passes: the syscategory reply
		Intent i = new Intent(app, StoreClassDetial.class).putExtra("pos", 0)
				.putExtra("class", Db.GSON.toJson(Db.ok(Db.table("goods_categories"))));
		// Db.ok wraps the goods_categories table as a reply, and GSON turns it into the string
		// sent in the class extra; pos 0 opens the first tab.
		StoreClassDetial a = Robolectric.buildActivity(StoreClassDetial.class, i).setup().get();
		LinearLayout tabs = (LinearLayout) a.findViewById(R.id.pagerIndicator);
		assertEquals(4, tabs.getChildCount());
		assertEquals("粮油副食", ((android.widget.TextView) tabs.getChildAt(1)).getText());
		// Layout and a looper idle let the pager create its first fragment, so
		// getItem(0).getView() has a view to search.
		layout(a);
		shadowOf(Looper.getMainLooper()).idle();
		View page = ((FragmentViewPager) ((ViewPager) a.findViewById(R.id.pager_store)).getAdapter()).getItem(0).getView();
		GridView grid = (GridView) page.findViewById(R.id.grid_class_goods);
		waitUntil(() -> grid.getAdapter().getCount() == 15);
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_rank_content).getVisibility());

		// Two price clicks are expected to sort in opposite orders, each changing the first cell;
		// the sales sort then still shows all 15 goods.
		page.findViewById(R.id.ll_store_price).performClick();
		waitUntil(() -> first(grid).equals("烟台大樱桃"));
		page.findViewById(R.id.ll_store_price).performClick();
		waitUntil(() -> first(grid).equals("海南香蕉"));
		page.findViewById(R.id.ll_store_sell).performClick();
		waitUntil(() -> first(grid).equals("赣南脐橙"));
		assertEquals(15, grid.getAdapter().getCount());

		// a pull up at the end of the grid
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		// A 20000-pixel-tall layout puts every cell on screen, including the last one.
		grid.layout(0, 0, 1080, 20000);
		long t = SystemClock.uptimeMillis();
		// A down at y 800, then moves to 700, 600, 500 and 400, drags upward by 400 pixels in
		// total.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 800, 0));
		for (int y = 700; y > 300; y -= 100)
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500, y, 0));
		waitUntil(() -> grid.getAdapter().getCount() == 16);
		// The sleep and idle give any second load time to land; the count must stay at 16, so one
		// pull adds only one page.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(16, grid.getAdapter().getCount());
	}
}
