/*
 * Robolectric test of the route list screen opened from a shop's map. MarkShopAddress plans the
 * transit, driving and walking routes into static fields of CommonUntilities, then the car tab
 * starts CheckRouteLine for result with an intent that is replayed here. The test checks that the
 * pager opens on the driving page and that each tab moves to its page and enables its icon. Each
 * page must list as many rows as its route result has lines, and a tapped row finishes with its
 * page as type and its row as item.
 */
package com.cysazo.locallifeandroid.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.cysazo.locallifeandroid.AppTestBase;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.findserver.MarkShopAddress;
import com.cysazo.locallifeandroid.utils.CommonUntilities;

public class CheckRouteLineTest extends AppTestBase {

	@Test
	public void routeTabsListTheComputedRoutesAndATapReturnsIt() throws Exception {
		// These static fields outlive a test, so they are cleared first; otherwise stale results
		// would end the wait below at once.
		CommonUntilities.transitRouteResult = null;
		CommonUntilities.drivingRouteResult = null;
		CommonUntilities.walkingRouteResult = null;
		// the shop's map plans the routes there from here
		MarkShopAddress map = Robolectric.buildActivity(MarkShopAddress.class,
				new Intent().putExtra("title", "百家日用").putExtra("lat", 34.7700).putExtra("lng", 113.6600)).setup().get();
		waitUntil(() -> CommonUntilities.transitRouteResult != null && CommonUntilities.drivingRouteResult != null
				&& CommonUntilities.walkingRouteResult != null);
		map.findViewById(R.id.ll_car).performClick();
		IntentForResult started = shadowOf(map).getNextStartedActivityForResult();

		CheckRouteLine a = Robolectric.buildActivity(CheckRouteLine.class, started.intent).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		assertEquals("百家日用", ((TextView) a.findViewById(R.id.txt_point)).getText().toString());
		// The car tab opens page 1; bus is page 0 and walk page 2, matching the type returned
		// later.
		assertEquals(1, pager.getCurrentItem());
		assertTrue(a.findViewById(R.id.img_car).isEnabled());
		assertFalse(a.findViewById(R.id.img_bus).isEnabled());

		a.findViewById(R.id.ll_bus).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertTrue(a.findViewById(R.id.img_bus).isEnabled());
		a.findViewById(R.id.ll_walk).performClick();
		// The walk tab's page change is only checked after the main looper has run.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(a.findViewById(R.id.img_walk).isEnabled());

		ListView walks = (ListView) pager.getChildAt(2);
		int lines = CommonUntilities.walkingRouteResult.getRouteLines().size();
		assertEquals(lines, walks.getCount());
		int meters = CommonUntilities.walkingRouteResult.getRouteLines().get(0).getDistance();
		// Integer division gives whole kilometres: a 1850 m route shows "1 km".
		assertEquals(meters / 1000 + " km", ((TextView) walks.getAdapter().getView(0, null, walks).findViewById(R.id.txt_distance)).getText());
		assertEquals(CommonUntilities.drivingRouteResult.getRouteLines().size(), ((ListView) pager.getChildAt(1)).getCount());
		assertEquals(CommonUntilities.transitRouteResult.getRouteLines().size(), ((ListView) pager.getChildAt(0)).getCount());

		walks.performItemClick(null, 0, 0);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Type 2 is the walk page and item 0 the tapped row, so the map can draw that route.
		assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("type", -1));
		assertEquals(0, shadowOf(a).getResultIntent().getIntExtra("item", -1));
	}
}
