/*
 * Tests the customer's booking list with three tabs: waiting, in service and finished. It adds 15
 * copies of booking 1 so the finished tab spans two pages, checks the rows of each tab, loads the
 * second page, and rates a finished booking that has no review yet. The helper list() picks the
 * shown tab's list under the pager.
 */
package com.cysazo.locallifeandroid.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.view.XListView;
import com.google.gson.JsonObject;

import stubserver.Db;

public class MyReservationTest extends WorkerTestBase {

	/**
	 * Set by the test before list() is called. It is null until then.
	 */
	private MyReservation a;

	/** the list of the shown tab (the three tabs share one adapter) */
	private ListView list() {
		// The first XListView under the pager is used for whichever tab is selected.
		return find(a.findViewById(R.id.viewPager), XListView.class).get(0);
	}

	@Test
	public void threeTabsPagedAndAFinishedOneIsRated() throws Exception {
		loginCustomer();
		// 15 more finished bookings: the finished tab has two pages
		for (int i = 0; i < 15; i++) {
			JsonObject row = Db.find("reservations", "id", "1").deepCopy();
			// Each copy gets a fresh id, so the stub table keeps one row per id.
			row.addProperty("id", Db.nextId("reservations") + "");
			Db.table("reservations").add(row);
		}
		a = Robolectric.buildActivity(MyReservation.class,
				new Intent(app, MyReservation.class).putExtra("RESERVATION", "reservation")).setup().get();
		// The waiting tab opens first and holds three bookings.
		waitUntil(() -> rows(list()).size() == 3);
		assertTrue(rows(list()).get(1).contains("等待接单 家庭保洁"));
		assertTrue(rows(list()).get(2).contains("待接单 家电维修 服务时间： 2016-06-05 09:00-11:00"));

		// Tapping indicator child 1 switches to the in-service tab, which has a single booking.
		click(((ViewGroup) a.findViewById(R.id.pagerIndicator)).getChildAt(1));
		waitUntil(() -> rows(list()).size() == 1 && rows(list()).get(0).contains("服务中"));

		click(((ViewGroup) a.findViewById(R.id.pagerIndicator)).getChildAt(2));
		// The finished tab shows its first page of 15.
		waitUntil(() -> rows(list()).size() == 15);
		// The footer is tapped on every list in the pager whose footer is visible, so the
		// load-more reaches the finished tab's list.
		for (XListView l : find(a.findViewById(R.id.viewPager), XListView.class))
			if (l.findViewById(R.id.xlistview_footer_content).getVisibility() == View.VISIBLE)
				click(l.findViewById(R.id.xlistview_footer_content));
		// The second page adds 4 more rows, making 19.
		waitUntil(() -> rows(list()).size() == 19);
		List<String> rows = rows(list());
		assertTrue(rows.get(15).contains("已拒绝"));
		assertTrue(rows.get(16).contains("已取消"));
		assertTrue(rows.get(17).contains("评价 电脑维修"));

		// Row 17 is a finished booking that has not been rated. Its evaluate button opens Evaluate
		// for booking "2".
		click(row(list(), 17).findViewById(R.id.btn_evaluate));
		assertEquals("2", next(a, Evaluate.class).getIntent().getStringExtra("ORDERID"));
	}
}
