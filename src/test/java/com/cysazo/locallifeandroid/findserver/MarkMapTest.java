/*
 * Checks the map of workers for one service category, passed as the id extra. The activity loads
 * the available workers of site 1, puts one marker per worker on the map and opens an info window
 * when a marker is tapped. Both tests wait for the count label first, because the markers only
 * appear once the server's reply is handled.
 */
package com.cysazo.locallifeandroid.findserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.cysazo.locallifeandroid.R;
import com.cysazo.locallifeandroid.login.Login;
import com.cysazo.locallifeandroid.personal.WorkerTestBase;
import com.cysazo.locallifeandroid.square.WorkerDetial;
import com.cysazo.locallifeandroid.utils.AppPreference;

public class MarkMapTest extends WorkerTestBase {

	@Test
	public void workersOfACategoryOnTheMap() throws Exception {
		AppPreference.setSiteId(app, "1");
		MarkMap a = Robolectric.buildActivity(MarkMap.class, new Intent(app, MarkMap.class).putExtra("id", "1"))
				.setup().get();
		BaiduMap map = ((MapView) a.findViewById(R.id.mapview)).getMap();
		waitUntil(() -> text(a, R.id.txt_worker_count).equals("当前可接单小工数:2"));
		List<Marker> markers = new ArrayList<Marker>();
		// Every overlay is cast to Marker, so any other kind of overlay on the map would fail the
		// test here.
		for (Overlay o : map.getOverlays())
			markers.add((Marker) o);
		assertEquals(2, markers.size());
		// Both the map's location data and the saved latitude are checked, so the fix must reach
		// the map and also be written to preferences.
		assertEquals(34.7466, map.getLocationData().latitude, 1e-6);
		assertEquals("34.7466", AppPreference.getLat(app));

		map.getOnMarkerClickListener().onMarkerClick(markers.get(0));
		View window = map.getInfoWindow().getView();
		assertEquals("王师傅", ((TextView) window.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("可接单", ((TextView) window.findViewById(R.id.txt_state)).getText().toString());
		// Without a login the order button opens the login screen. After loginCustomer the same
		// button opens the worker's detail, so the check runs on each tap and not once when the
		// window opens.
		click(window.findViewById(R.id.btn_order));
		assertEquals(Login.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		loginCustomer();
		click(window.findViewById(R.id.btn_order));
		Intent worker = shadowOf(a).getNextStartedActivity();
		assertEquals(WorkerDetial.class.getName(), worker.getComponent().getClassName());
		assertEquals("1", worker.getStringExtra("id"));

		// A map tap, passed with a null point, closes the info window.
		map.getOnMapClickListener().onMapClick(null);
		assertNull(map.getInfoWindow());
	}

	@Test
	public void nearestWorkerComesFirst() throws Exception {
		AppPreference.setSiteId(app, "1");
		// the user stands by 张师傅, farther from 王师傅
		AppPreference.setLat(app, "34.7300");
		AppPreference.setLng(app, "113.6400");
		MarkMap a = Robolectric.buildActivity(MarkMap.class, new Intent(app, MarkMap.class).putExtra("id", "1"))
				.setup().get();
		BaiduMap map = ((MapView) a.findViewById(R.id.mapview)).getMap();
		waitUntil(() -> text(a, R.id.txt_worker_count).equals("当前可接单小工数:2"));
		map.getOnMarkerClickListener().onMarkerClick((Marker) map.getOverlays().get(0));
		assertEquals("张师傅", ((TextView) map.getInfoWindow().getView().findViewById(R.id.txt_name)).getText().toString());
	}
}
