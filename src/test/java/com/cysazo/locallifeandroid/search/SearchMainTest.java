/*
 * Tests SearchMain from the square (isMall false) and from the mall (isMall true). A keyword is
 * typed and submitted through the keyboard's search action. A pre-search counts hits per category:
 * when more than one category matches, a popup lists them, otherwise the single category's results
 * open directly. Results appear in fragments inside fl_search_content, so the helpers read only
 * the visible fragment. The mall test also covers goods paging by a pull-up drag and re-sorting by
 * sales and price. Rows and goods are seeded in the stub Db before the activity is built.
 */
package com.cysazo.locallifeandroid.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cysazo.locallifeandroid.AppTestBase;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_SearchGoodsData.GoodsList;
import com.cysazo.locallifeandroid.bean.Bean_SearchShopData.ShopList;
import com.cysazo.locallifeandroid.seller.StoreDetial;
import com.cysazo.locallifeandroid.seller.StoreGoodsDetial;
import com.cysazo.locallifeandroid.square.WorkerDetial;
import com.cysazo.locallifeandroid.view.XListView;
import com.google.gson.JsonObject;

import stubserver.Db;

public class SearchMainTest extends AppTestBase {

	/**
	 * Logs in first, then builds the activity with the "isMall" extra, which decides the
	 * categories searched.
	 */
	private SearchMain open(boolean isMall) {
		loginCustomer();
		return Robolectric.buildActivity(SearchMain.class, new Intent().putExtra("isMall", isMall)).setup().get();
	}

	/**
	 * Fires the same editor action the keyboard's search key would send, which starts the
	 * pre-search.
	 */
	private static void search(SearchMain a, String keyword) {
		EditText edt = (EditText) a.findViewById(R.id.edt_search_content);
		edt.setText(keyword);
		edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/**
	 * Returns the latest popup the application showed. This can be null before any popup has
	 * appeared, which is why the shop search waits for it.
	 */
	private PopupWindow popup() {
		return shadowOf((Application) app).getLatestPopupWindow();
	}

	/** picks a category in the popup once it lists `count` of them */
	private void pick(int count, int position) throws Exception {
		final ListView list = (ListView) popup().getContentView().findViewById(R.id.list_search_class);
		waitUntil(() -> list.getCount() == count);
		list.performItemClick(null, position, 0);
	}

	/** the view with that id in the shown result fragment, or null */
	private static View shown(SearchMain a, int id) {
		ViewGroup content = (ViewGroup) a.findViewById(R.id.fl_search_content);
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i).getVisibility() == View.VISIBLE && content.getChildAt(i).findViewById(id) != null)
				return content.getChildAt(i).findViewById(id);
		return null;
	}

	/**
	 * Returns -1 when no result list is shown. Otherwise it returns the item count without the
	 * header and footer.
	 */
	private static int rows(SearchMain a) {
		XListView list = (XListView) shown(a, R.id.listview);
		return list == null ? -1 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void squareSearchOpensServicesAndShops() throws Exception {
		// Blanking worker 4's avatar gives the reuse check below a worker with no picture.
		Db.find("workers", "id", "4").addProperty("avatar", "");
		final SearchMain a = open(false);
		// only workers match: their list opens directly
		search(a, "师傅");
		// Only the workers category matches, so the two workers open without a popup.
		waitUntil(() -> rows(a) == 2);
		assertFalse(popup().isShowing());
		// 王师傅's row, once his picture came, is reused for 张师傅, who has none: it shows no picture
		XListView workers = (XListView) shown(a, R.id.listview);
		// Positions 1 and 2 are the two workers, past the header. The view built for 王师傅 is then
		// passed back in as the recycled view for 张师傅.
		View reused = workers.getAdapter().getView(1, null, workers);
		((ImageView) reused.findViewById(R.id.img_photo)).setImageDrawable(new ColorDrawable(Color.RED));
		workers.getAdapter().getView(2, reused, workers);
		assertEquals("张师傅", ((TextView) reused.findViewById(R.id.txt_name)).getText().toString());
		// The adapter must clear the picture when the avatar is empty, or 王师傅's picture would stay
		// on the row.
		assertNull(((ImageView) reused.findViewById(R.id.img_photo)).getDrawable());
		((XListView) shown(a, R.id.listview)).performItemClick(null, 1, 0);
		Intent worker = shadowOf(a).getNextStartedActivity();
		assertEquals(WorkerDetial.class.getName(), worker.getComponent().getClassName());
		// Tapping position 1 opens WorkerDetial for worker "1".
		assertEquals("1", worker.getStringExtra("id"));

		// services, shops and goods match: the popup asks which
		search(a, "电");
		// Three categories match "电". Position 1 in the popup opens the shop results.
		pick(3, 1);
		waitUntil(() -> rows(a) == 1);
		((XListView) shown(a, R.id.listview)).performItemClick(null, 1, 0);
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(StoreDetial.class.getName(), shop.getComponent().getClassName());
		// The single matching shop is shop "3".
		assertEquals("3", shop.getStringExtra("ID"));

		// only a shop matches: the open shop results show it
		search(a, "鲜果");
		waitUntil(() -> popup() != null && !popup().isShowing());
		// The wait checks the shop id, so the earlier result list that showed shop "3" cannot
		// satisfy it.
		waitUntil(() -> rows(a) == 1 && "1".equals(((ShopList) ((XListView) shown(a, R.id.listview)).getItemAtPosition(1)).id));
		((XListView) shown(a, R.id.listview)).performItemClick(null, 1, 0);
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("ID"));

		search(a, "没有这种东西");
		waitUntil(() -> rows(a) == 0);
		// With no hits, an empty list is shown and no popup appears.
		assertFalse(popup().isShowing());

		// the popup lists the categories; the next pre-search fails (handed over as its task would)
		search(a, "电");
		final ListView classes = (ListView) popup().getContentView().findViewById(R.id.list_search_class);
		// The popup first lists the three categories for "电".
		waitUntil(() -> classes.getCount() == 3);
		search(a, "电器");
		// The failed reply is handed over as the pre-search would deliver it, so the popup closes
		// and its category list empties.
		a.getData("{\"status\":false,\"data\":[]}", 0);
		assertFalse(popup().isShowing());
		assertEquals(0, classes.getCount());
		// the real reply to 电器 (no hits) lists the categories again
		waitUntil(() -> classes.getAdapter().getCount() == 3);
	}

	/**
	 * Returns the name of the first goods in the visible grid, or "" when there is no grid or it
	 * is empty.
	 */
	private static String first(SearchMain a) {
		GridView grid = (GridView) shown(a, R.id.grid_search);
		return grid == null || grid.getCount() == 0 ? "" : ((GoodsList) grid.getAdapter().getItem(0)).name;
	}

	/**
	 * Returns -1 when no goods grid is shown.
	 */
	private static int goods(SearchMain a) {
		GridView grid = (GridView) shown(a, R.id.grid_search);
		return grid == null ? -1 : grid.getCount();
	}

	@Test
	public void mallSearchGoodsSortedAndPaged() throws Exception {
		// These are 29 copies of goods 16 named 苹果礼盒1 to 苹果礼盒29, with sales i and price 100+i.
		// Together with the seeded apple goods there are 30 hits, and a page holds 15 of them.
		for (int i = 1; i <= 29; i++) {
			JsonObject g = Db.find("goods", "id", "16").deepCopy();
			g.addProperty("id", Db.nextId("goods"));
			g.addProperty("name", "苹果礼盒" + i);
			g.addProperty("sales", i + "");
			g.addProperty("sell_price", (100 + i) + "");
			Db.table("goods").add(g);
		}
		final SearchMain a = open(true);
		// from the mall only shops and goods are counted
		search(a, "电");
		// From the mall only shops and goods are offered. Position 1 picks goods.
		pick(2, 1);
		waitUntil(() -> "美的电热水壶".equals(first(a)));

		search(a, "苹果");
		waitUntil(() -> goods(a) == 15);
		GridView grid = (GridView) shown(a, R.id.grid_search);
		long t = SystemClock.uptimeMillis();
		// The drag goes down at y 300, moves up 30 pixels three times, and lifts at y 210. This
		// upward pull asks the grid for its next page.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
		for (int i = 1; i <= 3; i++)
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 300 - 30 * i, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 210, 0));
		waitUntil(() -> goods(a) > 15);
		// The pause and the looper run let the second page arrive and reach the grid before the
		// count is checked.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(30, goods(a));

		// Tapping the sales header re-sorts the results, and a second tap changes the order again.
		shown(a, R.id.ll_store_sell).performClick();
		waitUntil(() -> "红富士苹果".equals(first(a)));
		shown(a, R.id.ll_store_sell).performClick();
		waitUntil(() -> "苹果礼盒1".equals(first(a)));
		// Sorting by price puts 苹果礼盒29, priced 129, first. Any re-sort starts again from page one,
		// so 15 goods are shown.
		shown(a, R.id.ll_store_price).performClick();
		waitUntil(() -> "苹果礼盒29".equals(first(a)));
		assertEquals(15, goods(a));

		// A GridView has no header, so position 0 is the first goods. Tapping it opens
		// StoreGoodsDetial with the goods name as "title".
		grid.performItemClick(null, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(StoreGoodsDetial.class.getName(), detail.getComponent().getClassName());
		assertEquals("苹果礼盒29", detail.getStringExtra("title"));
	}
}
