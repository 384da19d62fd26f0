/*
 * Tests picking a shop coupon on the shop screen and how the goods detail screen then shows it. A
 * click while logged out must lead to the Login screen. After loginCustomer, the same Intent
 * builds a new StoreDetial whose coupon strip writes one user_coupons row and refuses a second
 * pick. Finally the coupon popup for goods 17 marks the coupon as already picked.
 */
package com.cysazo.locallifeandroid.seller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.login.Login;
import com.cysazo.locallifeandroid.utils.AppPreference;

import stubserver.Db;

public class PickCouponTest extends MallTestBase {

	@Test
	public void pickedOnceThenShownAsPicked() throws Exception {
		AppPreference.setSiteId(app, "1");
		Intent i = new Intent(app, StoreDetial.class).putExtra("ID", "2").putExtra("title", "金水粮油店");
		StoreDetial out = Robolectric.buildActivity(StoreDetial.class, i).setup().get();
		LinearLayout outStrip = (LinearLayout) out.findViewById(R.id.ll_coupon_content);
		// The strip fills after a reply, so the test waits for its one coupon view before
		// clicking.
		waitUntil(() -> outStrip.getChildCount() == 1);
		outStrip.getChildAt(0).performClick();
		// With no user logged in, the click starts Login instead of picking.
		assertEquals(Login.class.getName(), next(out));

		loginCustomer();
		// A fresh activity is built after login so the strip loads for the logged-in customer.
		StoreDetial a = Robolectric.buildActivity(StoreDetial.class, i).setup().get();
		LinearLayout strip = (LinearLayout) a.findViewById(R.id.ll_coupon_content);
		waitUntil(() -> strip.getChildCount() == 1);
		strip.getChildAt(0).performClick();
		waitForToast("领取成功");
		assertEquals("已领取", text(strip.getChildAt(0), R.id.txt_coupon_statue));
		// One user_coupons row for coupon 3 is expected, owned by user 1.
		assertEquals(1, Db.where("user_coupons", "coupon_id", "3").size());
		assertEquals("1", Db.str(Db.where("user_coupons", "coupon_id", "3").get(0), "user_id"));
		// A second click gives the already-picked toast and adds no row.
		strip.getChildAt(0).performClick();
		waitForToast("您已领取过该优惠券");
		assertEquals(1, Db.where("user_coupons", "coupon_id", "3").size());

		// the goods detail popup shows it as picked
		StoreGoodsDetial g = Robolectric.buildActivity(StoreGoodsDetial.class,
				new Intent(app, StoreGoodsDetial.class).putExtra("id", "17").putExtra("title", "原阳大米")).setup().get();
		waitUntil(() -> g.findViewById(R.id.ll_detial_coupon).getVisibility() == View.VISIBLE);
		g.findViewById(R.id.ll_detial_coupon).performClick();
		LinearLayout list = (LinearLayout) popup().findViewById(R.id.ll_coupon_content);
		waitUntil(() -> list.getChildCount() == 1);
		// The marker view in the popup row is visible for a picked coupon, and clicking the row
		// again gives the already-picked toast.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.img_coupon_taget).getVisibility());
		list.getChildAt(0).performClick();
		waitForToast("您已领取");
	}
}
