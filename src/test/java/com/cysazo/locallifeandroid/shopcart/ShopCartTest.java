/*
 * Robolectric tests of the shopping cart. Before login the empty view shows and the bottom bar
 * hides, and after login a pause and resume loads two shops. Ticking a good, a shop or select-all
 * updates the total and the count, and edit mode's add and delete reach the Db cart table. The
 * list field is set by each test before shop and good are called, and those helpers bind a fresh
 * group or child view on each call, so every click goes through the adapter's current state.
 */
package com.cysazo.locallifeandroid.shopcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.seller.MallTestBase;

import stubserver.Db;

public class ShopCartTest extends MallTestBase {

	private ExpandableListView list;

	private View shop(int group) {
		return list.getExpandableListAdapter().getGroupView(group, true, null, list);
	}

	private View good(int group, int child) {
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	@Test
	public void ticksSumTheSelectionAndEditsReachTheServer() throws Exception {
		ActivityController<ShopCart> c = Robolectric.buildActivity(ShopCart.class).setup();
		ShopCart a = c.get();
		list = (ExpandableListView) a.findViewById(R.id.expandLv);
		assertEquals(View.VISIBLE, a.findViewById(R.id.empty).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_cart_bottom).getVisibility());

		loginCustomer();
		// The screen was built before login; a pause and resume is what makes it fetch the cart
		// again.
		c.pause().resume();
		waitUntil(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter cart = list.getExpandableListAdapter();
		assertEquals(2, cart.getGroupCount());
		assertEquals("鲜果坊", text(shop(0), R.id.tv_shop_name));
		assertEquals(2, cart.getChildrenCount(0));
		assertEquals("红富士苹果", text(good(0, 0), R.id.tv_goods_name_desc));
		assertEquals(View.GONE, a.findViewById(R.id.empty).getVisibility());

		good(0, 0).findViewById(R.id.cb_select_goods).performClick();
		// Apples alone are 59.80. Ticking the shop adds its other good, 25.00, for 84.80;
		// unticking clears it. Select-all adds rice 59.00 for 143.80.
		assertEquals("59.80", text(a, R.id.tv_total_money));
		assertEquals("1", text(a, R.id.tv_account));
		shop(0).findViewById(R.id.cb_select_shop).performClick();
		assertEquals("84.80", text(a, R.id.tv_total_money));
		assertEquals("2", text(a, R.id.tv_account));
		shop(0).findViewById(R.id.cb_select_shop).performClick();
		assertEquals("0.00", text(a, R.id.tv_total_money));
		assertEquals("0", text(a, R.id.tv_account));
		a.findViewById(R.id.cb_total_selected).performClick();
		assertEquals("143.80", text(a, R.id.tv_total_money));
		assertEquals("3", text(a, R.id.tv_account));

		shop(0).findViewById(R.id.tv_shop_edit).performClick();
		good(0, 1).findViewById(R.id.tv_add_num).performClick();
		// One more of the 25.00 good adds 25.00, giving 168.80; the quantity change reaches cart
		// row 2 asynchronously.
		assertEquals("168.80", text(a, R.id.tv_total_money));
		waitUntil(() -> Db.find("cart", "id", "2").get("quantity").getAsInt() == 2);
		good(0, 0).findViewById(R.id.btn_delete).performClick();
		// Deleting apples removes 59.80 from the selection: 168.80 - 59.80 = 109.00, with 2 lines
		// left ticked.
		assertEquals("109.00", text(a, R.id.tv_total_money));
		assertEquals("2", text(a, R.id.tv_account));
		// The row leaves the adapter and the Db only after the delete's reply, hence the wait
		// before counting children.
		waitForReplies();
		assertEquals(1, cart.getChildrenCount(0));
		assertNull(Db.find("cart", "id", "1"));
	}

	private ShopCart loadedCart() throws Exception {
		loginCustomer();
		ShopCart a = Robolectric.buildActivity(ShopCart.class).setup().get();
		list = (ExpandableListView) a.findViewById(R.id.expandLv);
		waitUntil(() -> list.getExpandableListAdapter() != null);
		return a;
	}

	@Test
	public void aSecondCheckoutAndADeleteKeepToTheTickedGoods() throws Exception {
		ShopCart a = loadedCart();
		good(0, 0).findViewById(R.id.cb_select_goods).performClick();
		good(1, 0).findViewById(R.id.cb_select_goods).performClick();
		// Apples 59.80 plus rice 59.00 gives 118.80.
		assertEquals("118.80", text(a, R.id.tv_total_money));
		a.findViewById(R.id.ll_next).performClick();
		a.findViewById(R.id.ll_next).performClick();
		// CARTIDS joins the ticked cart ids with '-'; the second tap must produce the same "1-3",
		// with no ids added twice.
		assertEquals("1-3", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("CARTIDS"));
		assertEquals("1-3", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("CARTIDS"));

		// select-all stays unticked; the ticked apples go
		shop(0).findViewById(R.id.tv_shop_edit).performClick();
		good(0, 0).findViewById(R.id.btn_delete).performClick();
		// Only rice stays ticked after the apples go: 59.00 and 1.
		assertEquals("59.00", text(a, R.id.tv_total_money));
		assertEquals("1", text(a, R.id.tv_account));
		waitForReplies();
	}

	@Test
	public void ticksAddUpUnderADecimalCommaLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// Germany uses a decimal comma, so totals formatted or parsed by the default locale would
		// read "84,80" or fail; the test requires "84.80". The finally block restores the locale
		// for later tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			ShopCart a = loadedCart();
			good(0, 0).findViewById(R.id.cb_select_goods).performClick();
			good(0, 1).findViewById(R.id.cb_select_goods).performClick();
			assertEquals("84.80", text(a, R.id.tv_total_money));
			assertEquals("2", text(a, R.id.tv_account));
		} finally {
			Locale.setDefault(locale);
		}
	}
}
