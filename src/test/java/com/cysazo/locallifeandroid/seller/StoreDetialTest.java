/*
 * Tests the shop screen for shop 1: the header texts, the free-shipping line, the banner, the
 * coupon strip and the goods sections. It then checks the bottom category popup, which scrolls the
 * page to a chosen section. The test waits until both the sections list and the coupon strip are
 * filled before reading anything.
 */
package com.cysazo.locallifeandroid.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.utils.AppPreference;

public class StoreDetialTest extends MallTestBase {

	@Test
	public void showsTheShopAndScrollsToAChosenCategory() throws Exception {
		AppPreference.setSiteId(app, "1");
		Intent i = new Intent(app, StoreDetial.class).putExtra("ID", "1").putExtra("title", "鲜果坊");
		StoreDetial a = Robolectric.buildActivity(StoreDetial.class, i).setup().get();
		LinearLayout coupons = (LinearLayout) a.findViewById(R.id.ll_coupon_content);
		ListView sections = (ListView) a.findViewById(R.id.list_store_goods);
		waitUntil(() -> sections.getAdapter().getCount() == 2 && coupons.getChildCount() == 2);
		assertEquals("鲜果坊", text(a, R.id.tv_title));
		assertEquals("鲜果坊", text(a, R.id.txt_store_detial_name));
		assertTrue(text(a, R.id.txt_store_detial_intro).startsWith("产地直采"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_detial_post).getVisibility());
		assertEquals("全场满99包邮", text(a, R.id.txt_detial_post));
		assertEquals(2, ((ViewPager) a.findViewById(R.id.daimajia_slider_viewpager)).getAdapter().getCount());
		// The coupon value and its limit are both shown with one decimal, so a value of 5 reads
		// 5.0.
		assertEquals("5.0", text(coupons.getChildAt(0), R.id.txt_coupon_price));
		assertEquals("满50.0使用", text(coupons.getChildAt(0), R.id.txt_coupon_limit));
		View fruit = sections.getAdapter().getView(0, null, sections);
		assertEquals("生鲜果蔬", text(fruit, R.id.txt_store_class));
		// The first section's inner grid is expected to hold 16 goods.
		assertEquals(16, ((GridView) fruit.findViewById(R.id.grid_store_goods)).getAdapter().getCount());

		// Layout gives the scroll view real positions, so the later item click has somewhere to
		// scroll to.
		layout(a);
		a.findViewById(R.id.ll_shop_bottom).performClick();
		ListView classes = (ListView) popup().findViewById(R.id.list_bottom_class);
		assertEquals("粮油副食", text(classes.getAdapter().getView(1, null, classes), R.id.txt_store_bottom_name));
		// Picking the second category must close the popup and scroll the page down; the looper
		// idle runs pending main-thread work before these checks.
		classes.performItemClick(null, 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(popup());
		assertTrue(a.findViewById(R.id.scrollview).getScrollY() > 0);
	}
}
