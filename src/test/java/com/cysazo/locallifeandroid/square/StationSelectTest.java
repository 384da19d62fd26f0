/*
 * Tests switching site. From the square tab, the city label opens the site picker for a result.
 * Picking the second site stores site 2 and finishes the picker, and the tab reloads its
 * categories for 洛阳 once handed the result. Cycling Home through stop and restart afterwards must
 * keep the pick.
 */
package com.cysazo.locallifeandroid.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.cysazo.locallifeandroid.AppTestBase;
import com.cysazo.locallifeandroid.Home;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.utils.AppPreference;

public class StationSelectTest extends AppTestBase {

	private static String firstClass(SquareHome a) {
		GridView g = (GridView) a.findViewById(R.id.grid_class);
		// Gives "" while the grid is empty; otherwise gives the first category's name.
		return g.getCount() == 0 ? "" : ((TextView) g.getAdapter().getView(0, null, g).findViewById(R.id.txt_name)).getText().toString();
	}

	@Test
	public void pickingAnotherSiteReloadsTheHome() throws Exception {
		loginCustomer();
		final SquareHome home = Robolectric.buildActivity(SquareHome.class).setup().get();
		ActivityController<Home> tabs = Robolectric.buildActivity(Home.class).setup();
		// Waits for both the located site 1 and its categories, so a later change to 空调清洗 can only
		// come from the pick.
		waitUntil(() -> "1".equals(AppPreference.getLocSite(app)) && "家电维修".equals(firstClass(home)));
		home.findViewById(R.id.txt_city).performClick();
		// The picker is started for a result, and the test builds it from the recorded intent.
		IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		final StationSelect select = Robolectric.buildActivity(StationSelect.class, started.intent).setup().get();
		assertEquals("郑州", ((TextView) select.findViewById(R.id.txt_current_city)).getText().toString());
		final GridView grid = (GridView) select.findViewById(R.id.grid_station);
		waitUntil(() -> grid.getCount() == 2);
		// Position 1 is the second site; its id is saved and the picker finishes within the click.
		grid.performItemClick(null, 1, 0);
		assertTrue(select.isFinishing());
		assertEquals("2", AppPreference.getSiteId(app));

		// The picker's result code and intent are handed back to the tab explicitly so that it
		// reloads.
		shadowOf(home).receiveResult(started.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		waitUntil(() -> "空调清洗".equals(firstClass(home)));
		assertEquals("洛阳", ((TextView) home.findViewById(R.id.txt_city)).getText().toString());

		// a screen opened from a tab covers Home; showing Home again keeps the pick
		tabs.pause().stop().restart().start().resume();
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals("2", AppPreference.getSiteId(app));
		assertEquals("洛阳", ((TextView) home.findViewById(R.id.txt_city)).getText().toString());
	}
}
