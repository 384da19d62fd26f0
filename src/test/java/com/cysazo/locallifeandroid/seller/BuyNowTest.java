/*
 * Checks the buy-now path from a goods detail screen to the order confirmation screen. The test
 * picks a spec and a quantity in the popup and reads the Intent that the detail activity started.
 * It asserts the extras: a buy flag, the total, and a map from shop name to goods. It then builds
 * ConfirmOrder from that same Intent to check what it displays.
 */
package com.cysazo.locallifeandroid.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.bean.Bean_Goods;
import com.cysazo.locallifeandroid.shopcart.ConfirmOrder;

public class BuyNowTest extends MallTestBase {

	@Test
	public void aSpecAndQuantityOpenTheOrderWithThatGood() throws Exception {
		loginCustomer();
		Intent i = new Intent(app, StoreGoodsDetial.class).putExtra("id", "1").putExtra("title", "红富士苹果");
		StoreGoodsDetial a = Robolectric.buildActivity(StoreGoodsDetial.class, i).setup().get();
		waitUntil(() -> text(a, R.id.txt_goods_name).equals("红富士苹果"));
		a.findViewById(R.id.btn_detial_buy).performClick();
		View pop = popup();
		ListView specs = (ListView) pop.findViewById(R.id.list_store_class);
		// Waiting for both specs keeps position 0 pointing at a loaded spec before the click.
		waitUntil(() -> specs.getAdapter().getCount() == 2);
		specs.performItemClick(null, 0, 0);
		// One plus press takes the quantity from 1 to 2; the asserted total of 59.8 matches two
		// units at 29.9.
		pop.findViewById(R.id.img_store_add).performClick();
		pop.findViewById(R.id.btn_confirm).performClick();

		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(ConfirmOrder.class.getName(), order.getComponent().getClassName());
		assertTrue(order.getBooleanExtra("isBuy", false));
		assertEquals("59.8", order.getStringExtra("TOTAL"));
		@SuppressWarnings("unchecked")
		List<Bean_Goods> goods = ((Map<String, List<Bean_Goods>>) order.getSerializableExtra("BUYGOODS")).get("鲜果坊");
		assertEquals(1, goods.size());
		assertEquals(2, goods.get(0).quantity);
		assertEquals("2.5kg装", goods.get(0).specification_name);

		// Feeding the captured Intent back into ConfirmOrder checks that its extras are enough to
		// render one shop section, with the subtotal shown to two decimals.
		ConfirmOrder c = Robolectric.buildActivity(ConfirmOrder.class, order).setup().get();
		assertEquals("59.8", text(c, R.id.order_total_money));
		LinearLayout shops = (LinearLayout) c.findViewById(R.id.lv_confirm_order);
		assertEquals(1, shops.getChildCount());
		assertEquals("鲜果坊", text(shops.getChildAt(0), R.id.tv_shop_name));
		assertEquals("￥59.80", text(shops.getChildAt(0), R.id.tv_perShop_goods_account));
	}
}
