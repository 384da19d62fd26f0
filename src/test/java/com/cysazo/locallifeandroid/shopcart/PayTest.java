/*
 * Robolectric tests of submitting and paying an order. riceOrder logs in, checks out only the
 * cart's second shop, picks its first delivery row, adds a message and taps submit so that the
 * payment dialog shows. payBy then picks a way and confirms. Each test reads back the order just
 * written through newOrder and follows where the app goes next. WeChat results pass through
 * WXPayEntryActivity to AllOrder, an Alipay failure goes to AllOrder straight away, and a zero
 * total skips payment and is stored as paid.
 */
package com.cysazo.locallifeandroid.shopcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.order.AllOrder;
import com.cysazo.locallifeandroid.seller.MallTestBase;
import com.cysazo.locallifeandroid.seller.StoreGoodsDetial;
import com.cysazo.locallifeandroid.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import stubserver.Db;

public class PayTest extends MallTestBase {

	/** the cart's 金水粮油店 line (rice 59) checked out by express (10) */
	private ConfirmOrder riceOrder() throws Exception {
		loginCustomer();
		ConfirmOrder a = checkout(1);
		waitUntil(() -> text(a, R.id.tv_name_phone).startsWith("小明"));
		((LinearLayout) a.findViewById(R.id.lv_confirm_order)).getChildAt(0).findViewById(R.id.ll_distribution_mode).performClick();
		ConfirmOrderTest.choose(R.id.lv_delivery, 0);
		((EditText) a.findViewById(R.id.et_leave_word)).setText("请尽快发货");
		// Rice 59 plus express 10 gives 69.00.
		assertEquals("69.00", text(a, R.id.order_total_money));
		a.findViewById(R.id.tv_confirm).performClick();
		return a;
	}

	/** ticks the cart's shop (group) and taps 结算 */
	private ConfirmOrder checkout(int group) throws Exception {
		ShopCart cart = Robolectric.buildActivity(ShopCart.class).setup().get();
		ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.expandLv);
		waitUntil(() -> list.getExpandableListAdapter() != null);
		// Ticks only the given shop's group checkbox, so the checkout carries just that shop's
		// goods.
		list.getExpandableListAdapter().getGroupView(group, true, null, list).findViewById(R.id.cb_select_shop).performClick();
		cart.findViewById(R.id.ll_next).performClick();
		return Robolectric.buildActivity(ConfirmOrder.class,
				shadowOf(cart).getNextStartedActivityForResult().intent).setup().get();
	}

	private static void payBy(int way) {
		Dialog d = dialogWith(R.id.ll_wechat);
		d.findViewById(way).performClick();
		d.findViewById(R.id.btn_confirm).performClick();
	}

	private static JsonObject newOrder() {
		// Reads the row just below Db.nextId, so it stays the submitted order only while nothing
		// else is added to orders afterwards.
		return Db.find("orders", "id", String.valueOf(Db.nextId("orders") - 1));
	}

	@Test
	public void weChatUnpaidLeadsToTheUnpaidOrders() throws Exception {
		ConfirmOrder a = riceOrder();
		// Alipay picked, then the dialog closed and opened again: WeChat is the one shown
		dialogWith(R.id.ll_alipay).findViewById(R.id.ll_alipay).performClick();
		// Cancel closes the dialog with Alipay picked; submitting again reopens it before payBy
		// taps WeChat.
		dialogWith(R.id.ll_alipay).findViewById(R.id.iv_pay_cancel).performClick();
		a.findViewById(R.id.tv_confirm).performClick();
		payBy(R.id.ll_wechat);
		waitUntil(() -> WXAPIFactory.lastPayReq != null);
		JsonObject order = newOrder();
		assertEquals("金水粮油店", Db.str(order, "shop_name"));
		assertEquals(69.0, order.get("real_amount").getAsDouble(), 0.001);
		assertEquals(1, order.get("status").getAsInt());
		assertEquals(2, order.get("payment_id").getAsInt());
		assertEquals("请尽快发货", Db.str(order, "message"));
		// Cart row 3, the rice line, leaves the cart once the order is submitted, before any
		// payment result.
		assertNull(Db.find("cart", "id", "3"));

		Intent wx = shadowOf(a).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
		Intent orders = shadowOf(entry).getNextStartedActivity();
		assertEquals(AllOrder.class.getName(), orders.getComponent().getClassName());
		// An unpaid WeChat result opens AllOrder at pos 0 and closes the entry screen; a paid one,
		// below, opens pos 1.
		assertEquals(0, orders.getIntExtra("pos", -1));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void weChatPaidLeadsToThePaidOrders() throws Exception {
		// Set before the order is placed so the WeChat reply reports 0, the result this test
		// expects to count as paid.
		WXAPIFactory.setPayResult(0);
		ConfirmOrder a = riceOrder();
		payBy(R.id.ll_wechat);
		waitUntil(() -> WXAPIFactory.lastPayReq != null);
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		Intent orders = shadowOf(entry).getNextStartedActivity();
		assertEquals(1, orders.getIntExtra("pos", -1));
		waitUntil(a::isFinishing);
		// the paid orders show; the next checkout stays open
		Robolectric.buildActivity(AllOrder.class, orders).setup();
		assertFalse(checkout(0).isFinishing());
	}

	@Test
	public void alipayUnpaidShowsTheFailure() throws Exception {
		ConfirmOrder a = riceOrder();
		payBy(R.id.ll_alipay);
		waitForToast("支付失败");
		// The Alipay order string must name the new order's id as out_trade_no; the order stays
		// status 1 after the failure.
		assertTrue(PayTask.lastOrderInfo.contains("out_trade_no=\"" + Db.str(newOrder(), "id") + "\""));
		assertEquals(1, newOrder().get("status").getAsInt());
		Intent orders = shadowOf(a).getNextStartedActivity();
		assertEquals(AllOrder.class.getName(), orders.getComponent().getClassName());
		assertEquals(0, orders.getIntExtra("pos", -1));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aZeroTotalNeedsNoPaymentAndIsPaid() throws Exception {
		loginCustomer();
		// buys the 39.9 detergent of 百家日用 (free shipping) with its 40 coupon
		StoreGoodsDetial g = Robolectric.buildActivity(StoreGoodsDetial.class,
				new Intent().putExtra("id", "20").putExtra("title", "蓝月亮洗衣液")).setup().get();
		waitUntil(() -> text(g, R.id.txt_goods_name).equals("蓝月亮洗衣液"));
		g.findViewById(R.id.btn_detial_buy).performClick();
		// The buy button opens a spec popup whose list loads asynchronously; the one spec is
		// tapped and confirmed to open ConfirmOrder.
		ListView specs = (ListView) popup().findViewById(R.id.list_store_class);
		waitUntil(() -> specs.getAdapter().getCount() == 1);
		specs.performItemClick(null, 0, 0);
		popup().findViewById(R.id.btn_confirm).performClick();
		ConfirmOrder a = Robolectric.buildActivity(ConfirmOrder.class, shadowOf(g).getNextStartedActivity()).setup().get();
		View shop = ((LinearLayout) a.findViewById(R.id.lv_confirm_order)).getChildAt(0);
		assertEquals("包邮", text(shop, R.id.choose_dilivery_name));
		shop.findViewById(R.id.choose_electric_ticket).performClick();
		waitUntil(() -> ((ListView) dialogWith(R.id.lv_electric).findViewById(R.id.lv_electric)).getAdapter() != null);
		ConfirmOrderTest.choose(R.id.lv_electric, 0);
		// The 40 coupon exceeds the 39.9 price and the shop ships free, so the total clamps to
		// 0.00.
		assertEquals("0.00", text(a, R.id.order_total_money));
		// Submitting needs the address, which loads after the screen is built.
		waitUntil(() -> text(a, R.id.tv_name_phone).startsWith("小明"));
		a.findViewById(R.id.tv_confirm).performClick();
		payBy(R.id.ll_wechat);
		waitForToast("总金额为0,无需支付");
		JsonObject order = newOrder();
		assertEquals("百家日用", Db.str(order, "shop_name"));
		assertEquals(0.0, order.get("real_amount").getAsDouble(), 0.001);
		assertEquals(2, order.get("status").getAsInt());
		// With a zero total no WeChat request is made; the order is stored as status 2 and
		// AllOrder opens at pos 1.
		assertNull(WXAPIFactory.lastPayReq);
		assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("pos", -1));
	}
}
