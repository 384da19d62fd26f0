/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map): builds map status changes.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(target, 0);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom);
	}

	/** centres on the box, zoomed so that it fits (zoom 18 shows about 100 m, each step halves) */
	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
				bounds.northeast.longitude - bounds.southwest.longitude);
		float zoom = span <= 0.001 ? 18f
				: (float) Math.max(3, Math.min(18, 18 - Math.ceil(Math.log(span / 0.001) / Math.log(2))));
		return new MapStatusUpdate(bounds.getCenter(), zoom);
	}
}
