/*
 * Checks the route screen for a shop given by title and coordinates. The screen marks the shop and
 * shows bus, car and walking times. A bus route picked in the route list then shows its line,
 * distance and steps. The route list runs as its own activity, and its result is fed back by hand
 * with receiveResult.
 */
package com.cysazo.locallifeandroid.findserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.adapter.BusRouteAdapter;
import com.cysazo.locallifeandroid.personal.WorkerTestBase;
import com.cysazo.locallifeandroid.square.CheckRouteLine;

public class MarkShopAddressTest extends WorkerTestBase {

	@Test
	public void routesFromHereToTheShop() throws Exception {
		loginCustomer();
		MarkShopAddress a = Robolectric.buildActivity(MarkShopAddress.class, new Intent(app, MarkShopAddress.class)
				.putExtra("title", "二七超市").putExtra("lat", 34.7538).putExtra("lng", 113.664)).setup().get();
		// Right after setup the map holds exactly one overlay, before any route is drawn.
		assertEquals(1, ((MapView) a.findViewById(R.id.mapview)).getMap().getOverlays().size());
		waitUntil(() -> text(a, R.id.txt_bus_time).endsWith("分钟") && text(a, R.id.txt_car_time).endsWith("分钟")
				&& text(a, R.id.txt_walk_time).endsWith("分钟"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottom_content).getVisibility());

		click(a, R.id.ll_bus);
		Intent intent = shadowOf(a).getNextStartedActivity();
		CheckRouteLine routes = Robolectric.buildActivity(CheckRouteLine.class, intent).setup().get();
		// The route screen may hold several lists. Only the list backed by the bus adapter gets
		// the tap on its first row, and that tap finishes the screen with a result.
		for (ListView lv : find(routes.getWindow().getDecorView(), ListView.class))
			if (lv.getAdapter() instanceof BusRouteAdapter)
				lv.performItemClick(row(lv, 0), 0, 0);
		assertTrue(routes.isFinishing());
		shadowOf(a).receiveResult(intent, shadowOf(routes).getResultCode(), shadowOf(routes).getResultIntent());
		assertTrue(text(a, R.id.txt_title).endsWith("路"));
		assertTrue(text(a, R.id.txt_distance).endsWith("km"));
		// The chosen route has three steps.
		assertEquals(3, ((ListView) a.findViewById(R.id.list_step)).getAdapter().getCount());
	}
}
