/*
 * Drives the add-to-cart popup on the goods detail screen against the stub server's seeded data,
 * then checks the cart row it writes. Each test logs a customer in and edits goods 1 in Db before
 * the activity is built, so the popup loads the changed specs. It then opens the popup from the
 * put-in button and reads counts and toasts from the latest popup window. The first test covers
 * the count going back to 1 on a spec change and the cap at the spec's stock; the second covers
 * goods with no specifications.
 */
package com.cysazo.locallifeandroid.seller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cysazo.locallifeandroid.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Db;

public class AddToCartTest extends MallTestBase {

	@Test
	public void chosenSpecAndQuantityGoIntoTheCart() throws Exception {
		loginCustomer();
		// the 5kg box has 3 left
		Db.find("goods", "id", "1").getAsJsonArray("specs").get(1).getAsJsonObject().addProperty("inventory", 3);
		Intent i = new Intent(app, StoreGoodsDetial.class).putExtra("id", "1").putExtra("title", "红富士苹果");
		StoreGoodsDetial a = Robolectric.buildActivity(StoreGoodsDetial.class, i).setup().get();
		waitUntil(() -> text(a, R.id.txt_goods_name).equals("红富士苹果"));
		a.findViewById(R.id.btn_detial_putin).performClick();
		View pop = popup();
		ListView specs = (ListView) pop.findViewById(R.id.list_store_class);
		// The spec list fills only after its reply arrives, so the test waits for both specs
		// before touching the count.
		waitUntil(() -> specs.getAdapter().getCount() == 2);
		pop.findViewById(R.id.img_store_add).performClick();
		assertEquals("2", text(pop, R.id.txt_store_count));
		// Picking position 1, the box whose stock was set to 3 above, is expected to put the count
		// back to 1 and show that stock.
		specs.performItemClick(null, 1, 0);
		assertEquals("1", text(pop, R.id.txt_store_count));
		assertEquals("库存:3", text(pop, R.id.txt_store_goods_stock));
		// Three presses from 1 would reach 4, one over the stock of 3, so the count stops at 3 and
		// the shortage toast shows.
		for (int n = 0; n < 3; n++)
			pop.findViewById(R.id.img_store_add).performClick();
		assertEquals("3", text(pop, R.id.txt_store_count));
		waitForToast("库存不足");
		pop.findViewById(R.id.btn_confirm).performClick();
		waitForToast("商品添加成功");
		// The cart row is found by specification id 12 and must carry user 1, goods 1 and the
		// capped quantity 3.
		JsonObject line = Db.where("cart", "specification_id", "12").get(0);
		assertEquals("1", Db.str(line, "user_id"));
		assertEquals("1", Db.str(line, "product_id"));
		assertEquals(3, line.get("quantity").getAsInt());
	}

	@Test
	public void thePlusCountsNothingWithoutSpecifications() throws Exception {
		loginCustomer();
		// An empty specs array leaves the popup's spec list empty once its reply is handled.
		Db.find("goods", "id", "1").add("specs", new JsonArray());
		Intent i = new Intent(app, StoreGoodsDetial.class).putExtra("id", "1").putExtra("title", "红富士苹果");
		StoreGoodsDetial a = Robolectric.buildActivity(StoreGoodsDetial.class, i).setup().get();
		waitUntil(() -> text(a, R.id.txt_goods_name).equals("红富士苹果"));
		a.findViewById(R.id.btn_detial_putin).performClick();
		View pop = popup();
		// With no spec chosen, a plus press leaves the count at 1, both before the specs reply and
		// after it.
		pop.findViewById(R.id.img_store_add).performClick();
		assertEquals("1", text(pop, R.id.txt_store_count));
		// the (empty) specifications have arrived
		Thread.sleep(300);
		// The sleep gives the background request time to finish, and idling the main looper
		// delivers its result, so the second press runs against the loaded empty list.
		shadowOf(Looper.getMainLooper()).idle();
		pop.findViewById(R.id.img_store_add).performClick();
		assertEquals("1", text(pop, R.id.txt_store_count));
		// Confirming with no spec selected must give the choose-a-category toast.
		pop.findViewById(R.id.btn_confirm).performClick();
		waitForToast("请选择产品类别");
	}
}
