/*
 * Tests the refund and return flows that end on the ApplyRefund screen and checks the "ret" record
 * each one writes to the order's row in Db. refundsPaidOrder asks for a refund of unsent order 3
 * from its detail screen and then finds it on the returns tab of AllOrder. apply() opens a sent
 * order's screen, asks for a return or an exchange of its first line through ApplyReturnExchange,
 * and checks that only that line changes state.
 */
package com.cysazo.locallifeandroid.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.personal.PersonalTestBase;
import com.google.gson.JsonObject;

public class ApplyRefundTest extends PersonalTestBase {

	@Test
	public void refundsPaidOrder() throws Exception {
		loginCustomer();
		MyOrderDetail detail = open(MyOrderDetail.class, new Intent().putExtra("ORDERID", 3)).get();
		// The 申请退款 label shows the detail screen has loaded, so the tap below reaches a bound
		// button.
		waitUntil(() -> "申请退款".equals(text(view(detail), R.id.btn_bottom)));
		click(detail.findViewById(R.id.btn_bottom));
		ApplyRefund refund = next(detail, ApplyRefund.class);
		View v = view(refund);
		assertEquals("申请退款 ￥79.8", text(v, R.id.tv_title) + " " + text(v, R.id.tv_refund_money));
		// Submitting with no reason chosen must be refused with a toast before anything is sent.
		click(refund.findViewById(R.id.btn_bottom));
		waitForToast("请输入退款原因");
		click(refund.findViewById(R.id.ll_click));
		ListView reasons = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		// Position 2 in the reasons popup is stored as reason 3, as the assertion on ret below
		// shows.
		reasons.performItemClick(null, 2, 2);
		type(v, R.id.et_refund_cause, "不想要了");
		click(refund.findViewById(R.id.btn_bottom));
		waitForToast("申请成功！");
		back(detail, refund);
		assertTrue(detail.isFinishing());
		// The detail screen closes with "reback" in its result, which the screen that opened it
		// can act on.
		assertEquals("reback", shadowOf(detail).getResultIntent().getStringExtra("type"));
		JsonObject ret = row("orders", 3).getAsJsonObject("ret");
		// return_type 3 marks a whole-order refund here, where apply() below gives 1 for a return
		// and 2 for an exchange.
		assertEquals("3 3 不想要了 79.8", ret.get("return_type").getAsInt() + " " + ret.get("reason").getAsInt() + " "
				+ ret.get("remark").getAsString() + " " + ret.get("order_amount").getAsDouble());
		// it is listed under returns
		AllOrder orders = open(AllOrder.class, new Intent().putExtra("pos", 4)).get();
		// One second passes so the tab's 800 ms load delay is over before the list is looked up.
		later(1000);
		ListView list = (ListView) orders.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPager + ":4").getView().findViewById(R.id.list_order);
		// Six rows: the five seeded orders with a return record plus order 3.
		waitUntil(() -> count(list) == 6);
		assertTrue(texts(row(list, 5)).contains("百家日用 退款申请中"));
	}

	/** asks for a return (ll_return) or an exchange (ll_exchange) of the first line of a sent order */
	private void apply(int order, int choice, String shown) throws Exception {
		ActivityController<MyOrderUnreceDetail> controller = open(MyOrderUnreceDetail.class,
				new Intent().putExtra("ORDERID", order));
		MyOrderUnreceDetail detail = controller.get();
		ListView goods = (ListView) detail.findViewById(R.id.order_goods_lv);
		// Both goods lines must be bound before row 0 is tapped.
		waitUntil(() -> count(goods) == 2);
		click(row(goods, 0).findViewById(R.id.btn_good_comment));
		ApplyReturnExchange chooser = next(detail, ApplyReturnExchange.class);
		click(chooser.findViewById(choice));
		ApplyRefund refund = next(chooser, ApplyRefund.class);
		type(view(refund), R.id.et_refund_cause, "包装破损");
		click(refund.findViewById(R.id.btn_bottom));
		waitUntil(refund::isFinishing);
		// Pausing and resuming makes the detail screen load again, so the line status written by
		// the server is shown.
		controller.pause().resume();
		assertEquals(shown, text(row(goods, 0), R.id.tv_goods_statue));
		assertEquals("申请退/换货", text(row(goods, 1), R.id.btn_good_comment));
		assertTrue(!detail.isFinishing());
	}

	@Test
	public void returnsOrExchangesOneLine() throws Exception {
		loginCustomer();
		apply(5, R.id.ll_return, "退货中");
		JsonObject order = row("orders", 5);
		// The return sets the first line's status in plist to 1, which the screen shows as 退货中.
		assertEquals(1, order.getAsJsonArray("plist").get(0).getAsJsonObject().get("status").getAsInt());
		assertEquals(1, order.getAsJsonObject("ret").get("return_type").getAsInt());
		apply(4, R.id.ll_exchange, "换货中");
		assertEquals(2, row("orders", 4).getAsJsonObject("ret").get("return_type").getAsInt());
	}
}
