/*
 * Checks the service-finding screen against the local server: the category grid, the paged list of
 * nearby workers at site 1, row reuse for a worker with no picture, and where each tap leads.
 * Extra workers are cloned into the server's table before the activity is built, so the first load
 * already returns them.
 */
package com.cysazo.locallifeandroid.findserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.login.Login;
import com.cysazo.locallifeandroid.personal.WorkerTestBase;
import com.cysazo.locallifeandroid.square.ServiceDetial;
import com.cysazo.locallifeandroid.square.WorkerDetial;
import com.cysazo.locallifeandroid.utils.AppPreference;
import com.google.gson.JsonObject;

import stubserver.Db;

public class FindServiceTest extends WorkerTestBase {

	@Test
	public void categoriesAndNearbyWorkers() throws Exception {
		AppPreference.setSiteId(app, "1");
		// 15 workers at site 1: a full first page, then an empty one; 李阿姨 has no picture
		Db.find("workers", "id", "2").addProperty("avatar", "");
		// Eleven clones of worker 2, each given the next free id. Worker 2's avatar was emptied
		// first, so every clone is also without a picture.
		for (int i = 0; i < 11; i++) {
			JsonObject w = Db.find("workers", "id", "2").deepCopy();
			w.addProperty("id", Db.nextId("workers") + "");
			Db.table("workers").add(w);
		}
		FindService a = Robolectric.buildActivity(FindService.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		ViewGroup categories = (ViewGroup) a.findViewById(R.id.ll_content);
		waitUntil(() -> rows(list).size() == 15 && categories.getChildCount() == 9);
		assertTrue(rows(list).get(0).contains("王师傅"));
		// Tapping the footer asks for the next page; because that page is empty, the footer
		// content is hidden and the row count stays at 15.
		View more = list.findViewById(R.id.xlistview_footer_content);
		click(more);
		waitUntil(() -> more.getVisibility() == View.GONE);
		assertEquals(15, rows(list).size());
		// 王师傅's row, once his picture came, is reused for 李阿姨: it shows no picture
		View reused = row(list, 0);
		((ImageView) reused.findViewById(R.id.img_photo)).setImageDrawable(new ColorDrawable(Color.RED));
		// Row 0 carries a red picture when it is passed back as convertView for the next worker.
		// The null drawable afterwards shows the adapter clears an old picture when the worker has
		// none. The header count is added because list positions include headers.
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, reused, list);
		assertTrue(texts(reused).contains("李阿姨"));
		assertNull(((ImageView) reused.findViewById(R.id.img_photo)).getDrawable());

		click(categories.getChildAt(0));
		Intent category = shadowOf(a).getNextStartedActivity();
		assertEquals(ServiceDetial.class.getName(), category.getComponent().getClassName());
		assertEquals("1", category.getStringExtra("id"));
		assertEquals("家电维修", category.getStringExtra("title"));

		list.performItemClick(row(list, 0), 1, 0);
		Intent worker = shadowOf(a).getNextStartedActivity();
		assertEquals(WorkerDetial.class.getName(), worker.getComponent().getClassName());
		assertEquals("1", worker.getStringExtra("id"));
		assertEquals("王师傅", worker.getStringExtra("title"));

		click(a, R.id.img_publish);
		assertEquals(Login.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
