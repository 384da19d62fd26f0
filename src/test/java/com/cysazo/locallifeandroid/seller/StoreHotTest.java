/*
 * Robolectric tests of the hot-shop list and its paging. With a site and a location stored, the
 * first test waits for the site's three shops, nearest first, and then checks three taps: a row
 * opens the shop detail with that shop's id and title, the search bar opens search, and the title
 * finishes the screen. The second test grows site 1 to one full page of 15 shops. On StoreHot and
 * on SellerIndex alike, it asks for the next page and expects the footer to wind down with the
 * list left unchanged.
 */
package com.cysazo.locallifeandroid.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.square.SearchActivity;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.view.XListView;
import com.google.gson.JsonObject;

import stubserver.Db;

public class StoreHotTest extends MallTestBase {

	@Test
	public void listsTheSiteShopsNearestFirstAndOpensOne() throws Exception {
		AppPreference.setSiteId(app, "1");
		AppPreference.setLat(app, "34.7466");
		AppPreference.setLng(app, "113.6253");
		StoreHot a = Robolectric.buildActivity(StoreHot.class).setup().get();
		XListView list = (XListView) a.findViewById(R.id.lv_seller);
		// Data rows are the adapter count minus header and footer views, so the wait ends once the
		// three shops of site 1 have bound.
		waitUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
		// Three data rows are read at positions 1 and 3, so position 0 is the header and 1 to 3
		// are the shops.
		assertEquals("鲜果坊", text(list.getAdapter().getView(1, null, list), R.id.txt_name));
		assertEquals("金水粮油店", text(list.getAdapter().getView(3, null, list), R.id.txt_name));

		// Position 1 counts the header, as the getView calls above do, so this taps the 鲜果坊 row,
		// whose intent must carry ID "1" and its title.
		list.performItemClick(null, 1, 0);
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(StoreDetial.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("ID"));
		assertEquals("鲜果坊", shop.getStringExtra("title"));

		a.findViewById(R.id.ll_search).performClick();
		assertEquals(SearchActivity.class.getName(), next(a));
		a.findViewById(R.id.tv_title).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void anEmptyNextPageEndsTheLoadingAndKeepsTheList() throws Exception {
		AppPreference.setSiteId(app, "1");
		// 12 more shops on site 1: one full page of 15
		for (int n = 0; n < 12; n++) {
			// The copy keeps every other field of shop 3, its site included, so each clone lists
			// on site 1; deepCopy leaves the stored row for id 3 unchanged when the id is
			// overwritten.
			JsonObject shop = Db.find("shops", "id", "3").deepCopy();
			shop.addProperty("id", Db.nextId("shops") + "");
			Db.table("shops").add(shop);
		}
		// the mall's hot shops and the shop list alike
		for (Class<? extends Activity> screen : Arrays.asList(StoreHot.class, SellerIndex.class)) {
			Activity a = Robolectric.buildActivity(screen).setup().get();
			XListView list = (XListView) a.findViewById(R.id.lv_seller);
			// 15 is the 3 original shops plus the 12 clones, one full page.
			waitUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 15);
			// The adapter's last position is the footer view, which holds the "more" content and
			// the progress bar.
			View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
			View more = footer.findViewById(R.id.xlistview_footer_content);
			more.performClick();
			// The content hides only when the next request finishes; the page after 15 holds no
			// shops, so the count below must stay 15.
			waitUntil(() -> more.getVisibility() == View.GONE);
			assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
			assertEquals(15, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		}
	}
}
