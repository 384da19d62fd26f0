/*
 * Tests the shop detail screen. A shop id the stub database lacks leaves the map tap doing
 * nothing. A known shop shows its name, texts, album pages and branch list from the database,
 * dials its phone, and opens the map screen at its coordinates.
 */
package com.cysazo.locallifeandroid.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.cysazo.locallifeandroid.AppTestBase;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.findserver.MarkShopAddress;
import com.google.gson.JsonObject;

import stubserver.Db;

public class ShopDetialTest extends AppTestBase {

	private static String text(ShopDetial a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void shopInfoAlbumBranchesCallAndMap() throws Exception {
		// a shop that is gone: its map tap has nothing to show
		ShopDetial gone = Robolectric.buildActivity(ShopDetial.class,
				new Intent().putExtra("ID", "99").putExtra("title", "已关店")).setup().get();
		// Waits for the loading dialog to close so the failed load has ended before the map tap.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		gone.findViewById(R.id.img_map_point).performClick();
		// With no shop data loaded, the map tap must start no activity.
		assertNull(shadowOf(gone).getNextStartedActivity());

		final ShopDetial a = Robolectric.buildActivity(ShopDetial.class,
				new Intent().putExtra("ID", "1").putExtra("title", "鲜果坊")).setup().get();
		// The name view gets text once the detail arrives, so the field checks wait for it.
		waitUntil(() -> text(a, R.id.txt_shop_name).length() > 0);
		JsonObject shop = Db.find("shops", "id", "1");
		assertEquals("鲜果坊", text(a, R.id.txt_shop_name));
		assertEquals(Db.str(shop, "short_title"), text(a, R.id.txt_shop_info));
		assertEquals(Db.str(shop, "introduce"), text(a, R.id.txt_info));
		assertEquals(Db.str(shop, "shop_address"), text(a, R.id.txt_address));
		assertEquals(Db.str(shop, "shop_phone"), text(a, R.id.txt_phone));
		// The slider has one page for each subalbums entry, and the branch list has one row for
		// each subshops entry.
		assertEquals(shop.getAsJsonArray("subalbums").size(),
				((ViewPager) a.findViewById(R.id.daimajia_slider_viewpager)).getAdapter().getCount());
		ListView branches = (ListView) a.findViewById(R.id.list_shop);
		assertEquals(shop.getAsJsonArray("subshops").size(), branches.getCount());

		a.findViewById(R.id.img_phone).performClick();
		// The phone tap starts an intent whose data is a tel: URI built from shop_phone.
		assertEquals("tel:" + Db.str(shop, "shop_phone"), shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.img_map_point).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(MarkShopAddress.class.getName(), map.getComponent().getClassName());
		assertEquals("鲜果坊", map.getStringExtra("title"));
		// The coordinates travel as double extras lat and lng; a missing extra reads as 0 and
		// fails the 1e-9 tolerance unless the shop lies at 0.
		assertEquals(shop.get("latitude").getAsDouble(), map.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(shop.get("longitude").getAsDouble(), map.getDoubleExtra("lng", 0), 1e-9);
	}
}
