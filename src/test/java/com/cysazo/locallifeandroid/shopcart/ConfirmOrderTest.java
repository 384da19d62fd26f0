package com.cysazo.locallifeandroid.shopcart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.personal.AddressManage;
import com.cysazo.locallifeandroid.seller.MallTestBase;

public class ConfirmOrderTest extends MallTestBase {

	/** ticks the whole cart and taps 结算 */
	private Intent checkout(ShopCart a) throws Exception {
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandLv);
		waitUntil(() -> list.getExpandableListAdapter() != null);
		a.findViewById(R.id.cb_total_selected).performClick();
		a.findViewById(R.id.ll_next).performClick();
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	/** taps a row of the dialog shown last, then its 确定 when it has one */
	static void choose(int listId, int row) {
		Dialog d = dialogWith(listId);
		((ListView) d.findViewById(listId)).performItemClick(null, row, 0);
		if (d.findViewById(R.id.btn_confirm) != null)
			d.findViewById(R.id.btn_confirm).performClick();
	}

	@Test
	public void addressDeliveryCouponAndTotalsPerShop() throws Exception {
		loginCustomer();
		ShopCart cart = Robolectric.buildActivity(ShopCart.class).setup().get();
		ConfirmOrder a = Robolectric.buildActivity(ConfirmOrder.class, checkout(cart)).setup().get();
		waitUntil(() -> text(a, R.id.tv_name_phone).equals("小明  13800000001"));
		assertEquals("郑州市金水区花园路1号_3号楼2单元501", text(a, R.id.tv_order_address));
		assertEquals("143.80", text(a, R.id.order_total_money));

		a.findViewById(R.id.ll_choose_address).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(AddressManage.class.getName(), pick.intent.getComponent().getClassName());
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
		assertEquals("￥92.80", text(fruit, R.id.tv_perShop_goods_account));
		assertEquals("(含运费8.0元)", text(fruit, R.id.tv_include_delivery));
		grain.findViewById(R.id.ll_distribution_mode).performClick();
		choose(R.id.lv_delivery, 0);
		assertEquals("￥69.00", text(grain, R.id.tv_perShop_goods_account));
		assertEquals("161.80", text(a, R.id.order_total_money));

		// the shop's coupons: 满50减5 and 满500减50
		fruit.findViewById(R.id.choose_electric_ticket).performClick();
		waitUntil(() -> ((ListView) dialogWith(R.id.lv_electric).findViewById(R.id.lv_electric)).getAdapter() != null);
		choose(R.id.lv_electric, 0);
		assertEquals("5.0", text(fruit, R.id.tv_show_electric_ticket));
		fruit.findViewById(R.id.choose_electric_ticket).performClick();
		waitUntil(() -> ((ListView) dialogWith(R.id.lv_electric).findViewById(R.id.lv_electric)).getAdapter() != null);
		choose(R.id.lv_electric, 1);
		waitForToast("不满足消费条件，无法使用该电子券");
		assertEquals("5.0", text(fruit, R.id.tv_show_electric_ticket));
		assertEquals("￥87.80", text(fruit, R.id.tv_perShop_goods_account));
		grain.findViewById(R.id.ll_distribution_mode).performClick();
		choose(R.id.lv_delivery, 0);
		assertEquals("156.80", text(a, R.id.order_total_money));
	}
}
