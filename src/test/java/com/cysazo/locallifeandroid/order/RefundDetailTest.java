/*
 * Walks the RefundDetail screen through each seeded return state and checks what its bottom button
 * writes to the order's "ret" record. show() opens the screen for an order, keeps it in a field so
 * its result intent can be read afterwards, and waits for the expected button label, which also
 * shows the screen picked the right state. ret() reads the record back from Db, and is null once
 * the screen has removed it.
 */
package com.cysazo.locallifeandroid.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Intent;
import android.view.View;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.personal.PersonalTestBase;
import com.google.gson.JsonObject;

/** Seed: order 9 a return approved (send the goods), 10 an exchange waiting for review, 11 an exchange sent back by the shop, 12 a finished return. */
public class RefundDetailTest extends PersonalTestBase {

	private RefundDetail refund;

	/** the record of an order, once its screen shows button */
	private View show(int order, String button) throws Exception {
		// Each call replaces the field, so a result intent check refers to the screen opened by
		// the latest show().
		refund = open(RefundDetail.class, new Intent().putExtra("ORDERID", order)).get();
		View v = view(refund);
		waitUntil(() -> button.equals(text(v, R.id.btn_bottom)));
		return v;
	}

	private static JsonObject ret(int order) {
		return row("orders", order).getAsJsonObject("ret");
	}

	@Test
	public void followsReturns() throws Exception {
		loginCustomer();
		View v = show(9, "提交");
		assertEquals("审核通过，请寄回商品 质量问题 ￥39.9", text(v, R.id.tv_check_state) + " " + text(v, R.id.tv_reason)
				+ " " + text(v, R.id.tv_money));
		click(v.findViewById(R.id.btn_bottom));
		// Tapping with the express fields empty must be refused with a toast before anything is
		// sent.
		waitForToast("请将快递信息填写完整！");
		type(v, R.id.et_delivery_type, "顺丰速运");
		type(v, R.id.et_delivery_number, "SF2016");
		click(v.findViewById(R.id.btn_bottom));
		waitForToast("提交信息成功！");
		// Sending the express details moves the return to status 5 and stores the tracking code.
		assertEquals("5 SF2016", ret(9).get("status").getAsInt() + " " + ret(9).get("express_code").getAsString());

		click(show(10, "放弃换货").findViewById(R.id.btn_bottom));
		waitForToast("放弃退货成功！");
		// Giving up the exchange removes the record and sets the line's status in plist back to 0.
		assertNull(ret(10));
		assertEquals(0, row("orders", 10).getAsJsonArray("plist").get(0).getAsJsonObject().get("status").getAsInt());
		assertEquals("refund", shadowOf(refund).getResultIntent().getStringExtra("type"));

		click(show(11, "确认收货").findViewById(R.id.btn_bottom));
		waitForToast("确认收货成功！");
		// Confirming receipt of the goods the shop sent back sets the status to 8.
		assertEquals(8, ret(11).get("status").getAsInt());

		click(show(12, "删除订单").findViewById(R.id.btn_bottom));
		waitForToast("删除订单成功!");
		assertNull(ret(12));
		assertEquals("refund", shadowOf(refund).getResultIntent().getStringExtra("type"));
	}
}
