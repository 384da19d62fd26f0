/*
 * Robolectric tests of the order confirmation screen, reached by checking out the whole cart. The
 * first step is always the same: checkout ticks select-all in ShopCart and takes the intent it
 * started for result, and confirmOrder builds ConfirmOrder from that intent and waits until the
 * customer's address arrives. choose and chooseCoupon drive the delivery and coupon dialogs on one
 * shop row, and each step is followed by a check of the shop subtotal and the order total. The
 * last test rebinds row views through the adapter, then submits and reads the orders written to
 * the Db tables.
 */
package com.cysazo.locallifeandroid.shopcart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.ConfirmOrderAdapter;
import com.cysazo.locallifeandroid.personal.AddressManage;
import com.cysazo.locallifeandroid.seller.MallTestBase;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import stubserver.Db;

public class ConfirmOrderTest extends MallTestBase {

	/** ticks the whole cart and taps 结算 */
	private Intent checkout(ShopCart a) throws Exception {
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandLv);
		waitUntil(() -> list.getExpandableListAdapter() != null);
		a.findViewById(R.id.cb_total_selected).performClick();
		a.findViewById(R.id.ll_next).performClick();
		// ShopCart starts ConfirmOrder for result; this intent, with its cart ids, is replayed
		// into Robolectric.buildActivity by the callers.
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	/** the customer checks out the whole cart; the order screen once the address came */
	private ConfirmOrder confirmOrder() throws Exception {
		loginCustomer();
		ShopCart cart = Robolectric.buildActivity(ShopCart.class).setup().get();
		ConfirmOrder a = Robolectric.buildActivity(ConfirmOrder.class, checkout(cart)).setup().get();
		// The address loads after the screen is built, so later assertions would race it without
		// this wait.
		waitUntil(() -> text(a, R.id.tv_name_phone).startsWith("小明"));
		return a;
	}

	/** taps a row of the dialog shown last, then its 确定 when it has one */
	static void choose(int listId, int row) {
		Dialog d = dialogWith(listId);
		((ListView) d.findViewById(listId)).performItemClick(null, row, 0);
		// Coupon and delivery dialogs both pass through here; the null check lets one helper serve
		// a dialog with or without a 确定 button.
		if (d.findViewById(R.id.btn_confirm) != null)
			d.findViewById(R.id.btn_confirm).performClick();
	}

	/** opens the shop's coupons and taps a row once they came */
	private void chooseCoupon(View shop, int row) throws Exception {
		shop.findViewById(R.id.choose_electric_ticket).performClick();
		// Coupons are fetched when the dialog opens, so the row tap waits until the list has an
		// adapter.
		waitUntil(() -> ((ListView) dialogWith(R.id.lv_electric).findViewById(R.id.lv_electric)).getAdapter() != null);
		choose(R.id.lv_electric, row);
	}

	@Test
	public void addressDeliveryCouponAndTotalsPerShop() throws Exception {
		ConfirmOrder a = confirmOrder();
		assertEquals("小明  13800000001", text(a, R.id.tv_name_phone));
		assertEquals("郑州市金水区花园路1号_3号楼2单元501", text(a, R.id.tv_order_address));
		// 143.80 is the full cart: 鲜果坊 84.80 plus 金水粮油店 59.00, before any delivery.
		assertEquals("143.80", text(a, R.id.order_total_money));

		a.findViewById(R.id.ll_choose_address).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(AddressManage.class.getName(), pick.intent.getComponent().getClassName());
		// This simulates AddressManage returning a picked address; the screen rebuilds its header
		// from these four extras.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("userName", "小明妈妈")
				.putExtra("userPhone", "13800000011").putExtra("addressContent", "郑州市二七区大学路80号_1号楼101")
				.putExtra("addressId", "2"));
		assertEquals("小明妈妈  13800000011", text(a, R.id.tv_name_phone));

		LinearLayout shops = (LinearLayout) a.findViewById(R.id.lv_confirm_order);
		View fruit = shops.getChildAt(0), grain = shops.getChildAt(1);
		assertEquals("￥84.80", text(fruit, R.id.tv_perShop_goods_account));
		// 鲜果坊 (free above 99): self pickup or express 8; express, pickup, express again
		for (int row : new int[] { 1, 0, 1 }) {
			fruit.findViewById(R.id.ll_distribution_mode).performClick();
			choose(R.id.lv_delivery, row);
		}
		// Only the last choice counts: express adds 8 once, so 84.80 + 8 = 92.80, not 100.80.
		assertEquals("￥92.80", text(fruit, R.id.tv_perShop_goods_account));
		assertEquals("(含运费8.0元)", text(fruit, R.id.tv_include_delivery));
		grain.findViewById(R.id.ll_distribution_mode).performClick();
		choose(R.id.lv_delivery, 0);
		assertEquals("￥69.00", text(grain, R.id.tv_perShop_goods_account));
		// 92.80 for fruit plus 59.00 + 10 express for grain gives 161.80.
		assertEquals("161.80", text(a, R.id.order_total_money));

		// the shop's coupons: 满50减5 and 满500减50
		chooseCoupon(fruit, 0);
		assertEquals("5.0", text(fruit, R.id.tv_show_electric_ticket));
		chooseCoupon(fruit, 1);
		// The second coupon's limit is 500 against 92.80, so it is refused and the 5 already taken
		// stays.
		waitForToast("不满足消费条件，无法使用该电子券");
		assertEquals("5.0", text(fruit, R.id.tv_show_electric_ticket));
		assertEquals("￥87.80", text(fruit, R.id.tv_perShop_goods_account));
		// The order total is read after grain's delivery is chosen again: 87.80 + 69.00 = 156.80.
		grain.findViewById(R.id.ll_distribution_mode).performClick();
		choose(R.id.lv_delivery, 0);
		assertEquals("156.80", text(a, R.id.order_total_money));
	}

	@Test
	public void aCouponAboveTheShopTotalGivesBackOnlyWhatItTook() throws Exception {
		// 鲜果坊 also gave the customer a coupon of 100 without limit, more than its 84.80
		JsonObject big = Db.find("user_coupons", "id", "3").deepCopy();
		// The copy of coupon 3 gets a new id, shop 1 and amount 100, so it shows as the third
		// coupon, row 2, of 鲜果坊.
		big.addProperty("id", 9);
		big.addProperty("shop_id", 1);
		big.addProperty("amount", 100);
		Db.table("user_coupons").add(big);
		ConfirmOrder a = confirmOrder();
		View fruit = ((LinearLayout) a.findViewById(R.id.lv_confirm_order)).getChildAt(0);
		chooseCoupon(fruit, 2);
		// 100 exceeds the 84.80 subtotal, so it clamps to zero. Switching to the 5 coupon must add
		// back 84.80, not 100, giving 79.80; the total is 79.80 + 59.00 = 138.80.
		assertEquals("￥ 0.0", text(fruit, R.id.tv_perShop_goods_account));
		chooseCoupon(fruit, 0);
		assertEquals("￥79.80", text(fruit, R.id.tv_perShop_goods_account));
		assertEquals("138.80", text(a, R.id.order_total_money));
	}

	/** the newest order of the shop */
	private static JsonObject orderOf(String shop) {
		List<JsonObject> orders = Db.where("orders", "shop_name", shop);
		// Takes the last match for the shop, the order written by the submit in the test below.
		return orders.get(orders.size() - 1);
	}

	@Test
	public void eachShopKeepsItsOwnDeliveryCouponAndMessage() throws Exception {
		ConfirmOrder a = confirmOrder();
		LinearLayout shops = (LinearLayout) a.findViewById(R.id.lv_confirm_order);
		View fruit = shops.getChildAt(0), grain = shops.getChildAt(1);

		// 确定 with no row tapped takes nothing, neither at first nor from the shop before
		fruit.findViewById(R.id.ll_distribution_mode).performClick();
		// Confirming with no row tapped must show a toast and keep the name empty; the dialog
		// stays open, so choose below taps its row 1.
		dialogWith(R.id.lv_delivery).findViewById(R.id.btn_confirm).performClick();
		assertEquals("请选择配送方式", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(fruit, R.id.choose_dilivery_name));
		choose(R.id.lv_delivery, 1);
		assertEquals("￥92.80", text(fruit, R.id.tv_perShop_goods_account));
		grain.findViewById(R.id.ll_distribution_mode).performClick();
		dialogWith(R.id.lv_delivery).findViewById(R.id.btn_confirm).performClick();
		// Grain's dialog confirmed untouched shows its own prompt and 59.00, so fruit's express
		// choice did not carry over.
		assertEquals("选择快递", text(grain, R.id.choose_dilivery_name));
		assertEquals("￥59.00", text(grain, R.id.tv_perShop_goods_account));
		choose(R.id.lv_delivery, 0);
		assertEquals("161.80", text(a, R.id.order_total_money));

		chooseCoupon(fruit, 0);
		((EditText) fruit.findViewById(R.id.et_leave_word)).setText("苹果要红的");

		// rows bound again, as a list does on a layout pass: fruit's row view shows grain, then fruit
		ConfirmOrderAdapter adapter = ReflectionHelpers.getField(a, "adapter");
		// The adapter reuses fruit's row view for grain's data at position 1: grain's delivery and
		// total must show, and fruit's coupon and message must clear. The message typed next
		// therefore belongs to grain.
		adapter.getView(1, fruit, shops);
		assertEquals("快递:", text(fruit, R.id.choose_dilivery_name));
		assertEquals("￥69.00", text(fruit, R.id.tv_perShop_goods_account));
		assertEquals("(含运费10.0元)", text(fruit, R.id.tv_include_delivery));
		assertEquals("", text(fruit, R.id.tv_show_electric_ticket));
		assertEquals("", text(fruit, R.id.et_leave_word));
		((EditText) fruit.findViewById(R.id.et_leave_word)).setText("大米要新米");
		// Binding position 0 back must restore fruit's own total, coupon and message from state
		// kept per shop, not in the view.
		adapter.getView(0, fruit, shops);
		assertEquals("￥87.80", text(fruit, R.id.tv_perShop_goods_account));
		assertEquals("5.0", text(fruit, R.id.tv_show_electric_ticket));
		assertEquals("苹果要红的", text(fruit, R.id.et_leave_word));
		fruit.findViewById(R.id.ll_distribution_mode).performClick();
		choose(R.id.lv_delivery, 0);
		// Pickup drops the 8: 84.80 - 5 = 79.80, and 79.80 + 69.00 = 148.80.
		assertEquals("￥79.80", text(fruit, R.id.tv_perShop_goods_account));
		assertEquals("148.80", text(a, R.id.order_total_money));

		a.findViewById(R.id.tv_confirm).performClick();
		Dialog pay = dialogWith(R.id.ll_wechat);
		pay.findViewById(R.id.ll_wechat).performClick();
		pay.findViewById(R.id.btn_confirm).performClick();
		waitUntil(() -> WXAPIFactory.lastPayReq != null);
		assertEquals("苹果要红的", Db.str(orderOf("鲜果坊"), "message"));
		// The stored express_id is the one of the last delivery row chosen for fruit, row 0.
		assertEquals(3, orderOf("鲜果坊").get("express_id").getAsInt());
		assertEquals(79.8, orderOf("鲜果坊").get("real_amount").getAsDouble(), 0.001);
		assertEquals("大米要新米", Db.str(orderOf("金水粮油店"), "message"));
	}
}
