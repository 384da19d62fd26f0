/*
 * Robolectric tests that drive the AllOrder screen against the stub backend, checking both what
 * each tab lists and how the rows in Db change after paying, confirming, cancelling and deleting.
 * Each test logs in and opens the screen through orders(pos), which keeps the activity controller
 * so a test can pause and resume it to make the tabs load again. tab() then polls the ViewPager
 * fragment for the chosen tab until its order list reaches the expected count. After each test,
 * PayTask and WXAPIFactory are reset so a pay result set by one test is not seen by the next.
 */
package com.cysazo.locallifeandroid.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.personal.PersonalTestBase;
import com.cysazo.locallifeandroid.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import stubserver.BackendServer;
import stubserver.Db;

/** My orders by state (seed: user 1 has orders 1-2 unpaid, 3 and 8 unsent, 4-5 and 9-11 sent, 6 and 12 completed, 7 closed; 8-12 with a return record). */
public class AllOrderTest extends PersonalTestBase {

	/**
	 * Kept in a field so a test can call pause().resume() on the list screen after returning from
	 * a detail screen, which makes the tabs load again.
	 */
	private ActivityController<AllOrder> controller;

	/**
	 * The login comes before open, so the screen's first load is made as the customer; pos is the
	 * tab index the screen starts on.
	 */
	private AllOrder orders(int pos) {
		loginCustomer();
		controller = open(AllOrder.class, new Intent().putExtra("pos", pos));
		return controller.get();
	}

	/** the list of tab pos once it shows n orders (a tab loads 800 ms after it is chosen) */
	private ListView tab(AllOrder a, int pos, int n) throws Exception {
		// A one-element array lets the lambda, which may only capture effectively final locals,
		// hand the found list back to the caller.
		ListView[] list = new ListView[1];
		waitUntil(() -> {
			// Each poll first lets 100 ms pass through later, so repeated polls get past the 800
			// ms delay before a tab loads.
			later(100);
			// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>",
			// which is how the fragment for tab pos is found without a reference to the adapter.
			View v = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + pos)
					.getView();
			// The fragment's view can still be null before it is created, so the list stays null
			// and the poll goes on.
			list[0] = v == null ? null : (ListView) v.findViewById(R.id.list_order);
			// The count must equal n exactly, so a list still showing an earlier size keeps the
			// wait going.
			return list[0] != null && count(list[0]) == n;
		});
		return list[0];
	}

	/**
	 * Reads the order's status from Db; in these tests order 1 reads 1 while unpaid, sent order 5
	 * reads 3, a confirmed receipt reads 4 and a cancelled order reads 5.
	 */
	static int status(int order) {
		return row("orders", order).get("status").getAsInt();
	}

	/** taps the goods of an order's row */
	static void openOrder(ListView list, int i) {
		((ListView) row(list, i).findViewById(R.id.order_goods_lv)).performItemClick(null, 0, 0);
	}

	/** 15 more copies of unpaid order 2: 17 unpaid orders, two pages */
	static void unpaid17() {
		// Ids 100 to 114 give 15 copies; with orders 1 and 2 that makes 17 unpaid, so the first
		// page shows 15 and the second holds 2.
		for (int i = 100; i < 115; i++) {
			// deepCopy keeps the change of id from altering order 2's own row.
			JsonObject o = row("orders", 2).deepCopy();
			o.addProperty("id", i);
			Db.table("orders").add(o);
		}
	}

	@After
	public void unpaid() {
		PayTask.reset();
		WXAPIFactory.reset();
	}

	@Test
	public void listsEachStatePaged() throws Exception {
		unpaid17();
		AllOrder a = orders(0);
		ListView list = tab(a, 0, 15);
		// Tapping the footer content asks for the next page, which takes the list from 15 rows to
		// 17.
		click(footer(list).findViewById(R.id.xlistview_footer_content));
		waitUntil(() -> count(list) == 17);
		// Row 16 is the last copy of order 2, whose total of 106.8 includes the 8.0 delivery fee.
		assertEquals("鲜果坊 待付款 共2件商品 合计： ￥106.8 含运费(￥8.0) 付款", texts(row(list, 16)));
		// Expected rows per tab: 17 unpaid, 2 unsent (orders 3 and 8), 5 sent (4, 5, 9, 10, 11), 3
		// completed or closed (6, 12, 7) and 5 with a return record (8 to 12); index 0 is only
		// there to line up with t.
		int[] counts = { 17, 2, 5, 3, 5 };
		for (int t = 1; t < 5; t++) {
			// Tabs are switched by tapping child t of the pager indicator, not by setting the
			// pager directly.
			click(((ViewGroup) a.findViewById(R.id.pagerIndicator)).getChildAt(t));
			tab(a, t, counts[t]);
		}
	}

	@Test
	public void loadsAgainThePageOfAFailedLoadMore() throws Exception {
		unpaid17();
		AllOrder a = orders(0);
		ListView list = tab(a, 0, 15);
		View more = footer(list);
		// no network, then an error page for an answer
		for (String server : new String[] { "http://127.0.0.1:1", BackendServer.url + "/down" }) {
			System.setProperty("locallife.server", server);
			click(more.findViewById(R.id.xlistview_footer_content));
			// A hidden progress bar marks the failed load as finished; the list must still hold
			// the 15 rows of the first page.
			waitUntil(() -> more.findViewById(R.id.xlistview_footer_progressbar).getVisibility() == View.GONE);
			assertEquals(15, count(list));
		}
		// Once the real server is back, the same tap must still bring in the last 2 orders, so a
		// failed load did not move on to the next page.
		System.setProperty("locallife.server", BackendServer.url);
		click(more.findViewById(R.id.xlistview_footer_content));
		waitUntil(() -> count(list) == 17);
	}

	@Test
	public void paysUnpaidOrder() throws Exception {
		AllOrder a = orders(0);
		// Tab 0 lists orders 2 and 1, so row 1 is order 1, whose trade number is checked below.
		ListView list = tab(a, 0, 2);
		// Alipay from the row: the stand-in answers unpaid
		click(row(list, 1).findViewById(R.id.btn_order_bottom));
		Dialog dialog = ShadowDialog.getLatestDialog();
		click(dialog.findViewById(R.id.ll_alipay));
		click(dialog.findViewById(R.id.btn_confirm));
		// PayTask here answers unpaid, so the app shows the failure toast and the order keeps
		// status 1 and its place in the list.
		waitForToast("支付失败");
		assertTrue(PayTask.lastOrderInfo.contains("out_trade_no=\"1\""));
		assertEquals(1, status(1));
		assertEquals(2, count(list));
		// WeChat from the order's screen (Alipay picked, then the dialog closed), paid this time
		openOrder(list, 1);
		ActivityController<MyOrderDetail> shown = nextOpen(a, MyOrderDetail.class);
		MyOrderDetail detail = shown.get();
		// The intent that opened the detail screen is saved and put back before back(a, detail),
		// because the WeChat step below starts another activity.
		Intent toDetail = started;
		// The 付款 label appears only once the detail screen has loaded order 1, so the button is
		// not tapped too early.
		waitUntil(() -> "付款".equals(text(view(detail), R.id.btn_bottom2)));
		click(detail.findViewById(R.id.btn_bottom2));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_alipay));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_pay_cancel));
		// The dialog is opened again after closing it; its confirm then goes to WeChat, so the
		// earlier Alipay pick did not carry over.
		click(detail.findViewById(R.id.btn_bottom2));
		// 0 is WeChat's success code, so this time the payment succeeds.
		WXAPIFactory.setPayResult(0);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
		// The detail screen is paused as it would be while the WeChat screen is in front.
		shown.pause();
		WXPayEntryActivity wx = next(detail, WXPayEntryActivity.class);
		assertTrue(wx.isFinishing());
		// WeChat tells the server; the user is back on the order's screen, which closes
		new URL(BackendServer.url + "/api/Pay?action=notify&out_trade_no=1&payment_id=2").openStream().close();
		shown.resume();
		started = toDetail;
		assertTrue(detail.isFinishing());
		back(a, detail);
		controller.pause().resume();
		// Tab 1 now holds orders 3, 8 and the paid order 1, which is row 2.
		assertTrue(texts(row(tab(a, 1, 3), 2)).contains("待发货 共2件商品 合计： ￥106.8"));
		assertEquals("微信支付", row("orders", 1).get("paymenName").getAsString());
	}

	@Test
	public void confirmsReceipt() throws Exception {
		AllOrder a = orders(2);
		// Tab 2 starts on the sent orders; row 4 is order 4, and confirming it moves it to tab 3,
		// which grows from 3 rows to 4.
		ListView list = tab(a, 2, 5);
		click(row(list, 4).findViewById(R.id.btn_order_bottom));
		ListView done = tab(a, 3, 4);
		assertEquals(4, status(4));
		assertTrue(texts(row(done, 3)).contains("交易完成 共2件商品 合计： ￥95.0"));
		// on the screen of a sent order
		MyOrderUnreceDetail detail = open(MyOrderUnreceDetail.class, new Intent().putExtra("ORDERID", 5)).get();
		waitUntil(() -> "确认收货".equals(text(view(detail), R.id.btn_bottom)));
		click(detail.findViewById(R.id.btn_bottom));
		waitForToast("订单确认成功！");
		assertEquals(4, status(5));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void cancelsUnpaidOrder() throws Exception {
		AllOrder a = orders(0);
		// Row 0 of tab 0 is order 2, the one that is cancelled and then read back with status 5.
		openOrder(tab(a, 0, 2), 0);
		MyOrderDetail detail = next(a, MyOrderDetail.class);
		waitUntil(() -> "待付款".equals(text(view(detail), R.id.tv_order_state)));
		assertEquals("取消订单", text(view(detail), R.id.btn_bottom));
		click(detail.findViewById(R.id.btn_bottom));
		waitForToast("取消订单成功！");
		back(a, detail);
		assertEquals(5, status(2));
		// The cancelled order moves to the completed-or-closed tab, which grows from 3 rows to 4.
		assertTrue(texts(row(tab(a, 3, 4), 3)).contains("金水粮油店 交易关闭"));
	}

	@Test
	public void deletesCompletedAndClosedOrders() throws Exception {
		AllOrder a = orders(3);
		ListView list = tab(a, 3, 3);
		// Row 1 of tab 3 is closed order 7, whose row offers a delete button of its own.
		click(row(list, 1).findViewById(R.id.btn_order_delete));
		waitUntil(() -> count(list) == 2);
		assertNull(row("orders", 7));
		// the completed order, deleted on the screen that its 评价 button opens
		assertEquals("评价", text(row(list, 1), R.id.btn_order_bottom));
		click(row(list, 1).findViewById(R.id.btn_order_bottom));
		MyOrderDetail detail = next(a, MyOrderDetail.class);
		waitUntil(() -> "删除订单".equals(text(view(detail), R.id.btn_bottom)));
		click(detail.findViewById(R.id.btn_bottom));
		waitForToast("删除订单成功！");
		back(a, detail);
		assertNull(row("orders", 6));
		assertEquals(1, count(list));
	}
}
