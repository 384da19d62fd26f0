/*
 * Tests the worker list of one service category. The list is reached from the category grid, its
 * rows open worker details, a popup of categories switches it, and with a full first page a footer
 * tap loads the next. Its pullUp and addWorkers helpers are also called from SearchActivityTest.
 */
package com.cysazo.locallifeandroid.square;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cysazo.locallifeandroid.AppTestBase;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.view.XListView;

import stubserver.Db;

public class ServiceDetialTest extends AppTestBase {

	/**
	 * Data rows only: header and footer views are subtracted from the count.
	 */
	private static int workers(XListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** taps the list's "查看更多" footer */
	static void pullUp(XListView list) {
		// Renders the last adapter position, taken to be the footer, and clicks its content view;
		// this holds only while the footer is the list's final item.
		list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
	}

	@Test
	public void categoryListsItsWorkersAndThePopupSwitchesIt() throws Exception {
		loginCustomer();
		ServiceClass classes = Robolectric.buildActivity(ServiceClass.class).setup().get();
		final GridView grid = (GridView) classes.findViewById(R.id.grid_service);
		// The category grid fills asynchronously, so nine categories must be present before the
		// first is tapped.
		waitUntil(() -> grid.getCount() == 9);
		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(classes).getNextStartedActivity();
		assertEquals("家电维修", intent.getStringExtra("title"));

		final ServiceDetial a = Robolectric.buildActivity(ServiceDetial.class, intent).setup().get();
		final XListView list = (XListView) a.findViewById(R.id.listview);
		waitUntil(() -> workers(list) == 2);
		assertEquals("家电维修", ((TextView) a.findViewById(R.id.txt_service_class)).getText().toString());
		// With two workers at positions 1 and 2, position 0 belongs to the header.
		assertEquals("王师傅", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt_name)).getText());

		// The intent for the second worker carries the worker id and the category id as serID.
		list.performItemClick(null, 2, 0);
		Intent worker = shadowOf(a).getNextStartedActivity();
		assertEquals("张师傅", worker.getStringExtra("title"));
		assertEquals("4", worker.getStringExtra("id"));
		assertEquals("1", worker.getStringExtra("serID"));

		// the popup lists the site's categories; 搬家 has one worker, 洗衣洗鞋 none
		a.findViewById(R.id.txt_service_class).performClick();
		// The popup is found through the application's shadow, since it is not among the
		// activity's views.
		PopupWindow pop = shadowOf((android.app.Application) app).getLatestPopupWindow();
		final ListView classList = (ListView) pop.getContentView().findViewById(R.id.listview);
		waitUntil(() -> classList.getCount() == 9);
		// Popup position 2 is 搬家, which has one worker; position 7 below is 洗衣洗鞋, which has none.
		classList.performItemClick(null, 2, 0);
		waitUntil(() -> workers(list) == 1);
		assertEquals("搬家", ((TextView) a.findViewById(R.id.txt_service_class)).getText().toString());

		a.findViewById(R.id.txt_service_class).performClick();
		classList.performItemClick(null, 7, 0);
		// Waiting for the new title first means the empty list is checked only once the switch has
		// been applied.
		waitUntil(() -> "洗衣洗鞋".equals(((TextView) a.findViewById(R.id.txt_service_class)).getText().toString()));
		waitUntil(() -> workers(list) == 0);
	}

	/** more workers in 家电维修 than one page holds */
	static void addWorkers(int n) {
		for (int i = 0; i < n; i++) {
			// Each copy clones worker 4 and keeps its other fields, such as its categories, under
			// a fresh id and name; a new id is taken for each copy.
			com.google.gson.JsonObject w = Db.find("workers", "id", "4").deepCopy();
			w.addProperty("id", Db.nextId("workers") + "");
			w.addProperty("nick_name", "新师傅" + i);
			Db.table("workers").add(w);
		}
	}

	@Test
	public void aFullPageOfWorkersLetsTheNextPageLoad() throws Exception {
		loginCustomer();
		addWorkers(14);
		Intent intent = new Intent().putExtra("title", "家电维修").putExtra("id", "1");
		final ServiceDetial a = Robolectric.buildActivity(ServiceDetial.class, intent).setup().get();
		final XListView list = (XListView) a.findViewById(R.id.listview);
		// With 14 added, the first page shows 15 workers and the footer tap brings the 16th.
		waitUntil(() -> workers(list) == 15);
		pullUp(list);
		waitUntil(() -> workers(list) == 16);
	}
}
