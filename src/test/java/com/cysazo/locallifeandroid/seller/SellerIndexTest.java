package com.cysazo.locallifeandroid.seller;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.view.View;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.cysazo.locallifeandroid.view.XListView;
import com.google.gson.JsonObject;

import stubserver.Db;

public class SellerIndexTest extends MallTestBase {

	@Test
	public void anEmptyNextPageEndsTheLoadingAndKeepsTheList() throws Exception {
		AppPreference.setSiteId(app, "1");
		// 12 more shops on site 1: one full page of 15
		for (int n = 0; n < 12; n++) {
			JsonObject shop = Db.find("shops", "id", "3").deepCopy();
			shop.addProperty("id", Db.nextId("shops") + "");
			Db.table("shops").add(shop);
		}
		SellerIndex a = Robolectric.buildActivity(SellerIndex.class).setup().get();
		XListView list = (XListView) a.findViewById(R.id.lv_seller);
		waitUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 15);
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		View more = footer.findViewById(R.id.xlistview_footer_content);
		more.performClick();
		waitUntil(() -> more.getVisibility() == View.GONE);
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		assertEquals(15, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}
}
