/*
 * Tests the three order detail screens: that they bind an order's address, shop, fees, lines and
 * order number, that tapping a line or the shop opens the right screen, that a reused goods row
 * does not keep another line's status, and that error answers only produce toasts. Each screen is
 * opened with an ORDERID extra and checked after waiting for a field that is filled only once its
 * order has loaded.
 */
package com.cysazo.locallifeandroid.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.personal.PersonalTestBase;
import com.cysazo.locallifeandroid.seller.StoreDetial;
import com.cysazo.locallifeandroid.seller.StoreGoodsDetial;

import stubserver.BackendServer;

public class MyOrderDetailTest extends PersonalTestBase {

	@Test
	public void showsTheOrder() throws Exception {
		loginCustomer();
		MyOrderDetail detail = open(MyOrderDetail.class, new Intent().putExtra("ORDERID", 1)).get();
		View v = view(detail);
		// Waiting on the state text makes sure order 1 is bound before any field is read.
		waitUntil(() -> "待付款".equals(text(v, R.id.tv_order_state)));
		assertEquals("小明  13800000001 郑州市金水区花园路1号3号楼2单元501",
				text(v, R.id.tv_name_phone) + " " + text(v, R.id.tv_order_address));
		// Eight views are joined in order: shop, delivery name, delivery fee 8.0, coupon 0.0, the
		// buyer's note, line count, total 106.8 and the order number.
		assertEquals("鲜果坊 快递: 8.0 0.0 请下午送货 共2件商品 ￥106.8 P201606200001", text(v, R.id.tv_shop_name) + " "
				+ text(v, R.id.choose_dilivery_name) + " " + text(v, R.id.choose_dilivery_money) + " "
				+ text(v, R.id.tv_show_electric_ticket) + " " + text(v, R.id.et_leave_word) + " "
				+ text(v, R.id.tv_perShop_goods_number) + " " + text(v, R.id.tv_perShop_goods_account) + " "
				+ text(v, R.id.tv_order_number));
		ListView goods = (ListView) detail.findViewById(R.id.order_goods_lv);
		assertEquals("赣南脐橙 2.5kg装 ￥ 39.0 x 1", texts(row(goods, 1)));
		goods.performItemClick(null, 1, 0);
		assertEquals("3", nextIntent(detail, StoreGoodsDetial.class).getStringExtra("id"));
		click(detail.findViewById(R.id.ll_enter_shop));
		assertEquals("鲜果坊", nextIntent(detail, StoreDetial.class).getStringExtra("title"));
		// started holds the intent of the last screen started, here the shop screen, whose ID
		// extra must be "1".
		assertEquals("1", started.getStringExtra("ID"));
		// a completed order with a coupon, and a sent one
		MyOrderDoneDetail done = open(MyOrderDoneDetail.class, new Intent().putExtra("ORDERID", 6)).get();
		waitUntil(() -> "交易完成".equals(text(view(done), R.id.tv_order_state)));
		// Completed order 6 shows a 5.0 coupon and a total of 121.0, and its bottom button
		// deletes.
		assertEquals("5.0 ￥121.0 删除订单", text(view(done), R.id.tv_show_electric_ticket) + " "
				+ text(view(done), R.id.tv_perShop_goods_account) + " " + text(view(done), R.id.btn_bottom));
		MyOrderUnreceDetail sent = open(MyOrderUnreceDetail.class, new Intent().putExtra("ORDERID", 4)).get();
		waitUntil(() -> "共2件商品".equals(text(view(sent), R.id.tv_perShop_goods_number)));
		assertEquals("待收货 快递:",
				text(view(sent), R.id.tv_order_state) + " " + text(view(sent), R.id.choose_dilivery_name));
	}

	/** the row of line i bound in the view that showed another line, as the list does when it recycles a row */
	private static View rebound(ListView goods, View row, int i) {
		// Passing the existing row as convertView makes the adapter bind it again for line i, as
		// ListView does when it reuses a row that scrolled away.
		return goods.getAdapter().getView(i, row, goods);
	}

	@Test
	public void recycledRowsShowTheirOwnLine() throws Exception {
		loginCustomer();
		// a completed order with one line returned and done (seed order 12)
		MyOrderDoneDetail done = open(MyOrderDoneDetail.class, new Intent().putExtra("ORDERID", 12)).get();
		ListView goods = (ListView) done.findViewById(R.id.order_goods_lv);
		waitUntil(() -> count(goods) == 2);
		View row = row(goods, 0);
		assertEquals("已完成", text(row, R.id.tv_goods_statue));
		assertEquals("", text(rebound(goods, row, 1), R.id.tv_goods_statue));
		// a sent order whose first line is being returned
		row("orders", 4).getAsJsonArray("plist").get(0).getAsJsonObject().addProperty("status", 1);
		MyOrderUnreceDetail sent = open(MyOrderUnreceDetail.class, new Intent().putExtra("ORDERID", 4)).get();
		ListView lines = (ListView) sent.findViewById(R.id.order_goods_lv);
		waitUntil(() -> count(lines) == 2);
		row = row(lines, 0);
		assertEquals("退货中", text(row, R.id.tv_goods_statue));
		assertEquals("", text(rebound(lines, row, 1), R.id.tv_goods_statue));
	}

	@Test
	public void errorPageForAnAnswer() throws Exception {
		loginCustomer();
		MyOrderDoneDetail done = open(MyOrderDoneDetail.class, new Intent().putExtra("ORDERID", 6)).get();
		waitUntil(() -> "删除订单".equals(text(view(done), R.id.btn_bottom)));
		MyOrderUnreceDetail sent = open(MyOrderUnreceDetail.class, new Intent().putExtra("ORDERID", 5)).get();
		waitUntil(() -> "确认收货".equals(text(view(sent), R.id.btn_bottom)));
		// from now on the answers are the server's error page
		System.setProperty("locallife.server", BackendServer.url + "/down");
		click(done.findViewById(R.id.btn_bottom));
		waitForToast("删除订单失败，请稍候重试！");
		click(sent.findViewById(R.id.btn_bottom));
		waitForToast("订单确认失败，请稍候重试！");
		// Failed actions leave both screens open and Db unchanged: order 6 is still there and
		// order 5 keeps status 3.
		assertFalse(done.isFinishing() || sent.isFinishing());
		assertNotNull(row("orders", 6));
		assertEquals(3, AllOrderTest.status(5));
		open(MyOrderDetail.class, new Intent().putExtra("ORDERID", 1));
		waitForToast("服务器又开小差了！！！");
		open(MyOrderDoneDetail.class, new Intent().putExtra("ORDERID", 12));
		waitForToast("获取订单失败啦！");
		// Clears the toasts recorded so far, so the wait below can only be met by the third
		// screen's own toast and not by the identical one the second screen showed.
		ShadowToast.reset();
		open(MyOrderUnreceDetail.class, new Intent().putExtra("ORDERID", 4));
		waitForToast("获取订单失败啦！");
	}
}
