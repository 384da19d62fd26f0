/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a change of centre and/or zoom.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	private LatLng target;
	private float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus apply(MapStatus status) {
		return new MapStatus(target != null ? target : status.target, zoom > 0 ? zoom : status.zoom);
	}
}
