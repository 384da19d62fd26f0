/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map): what a Polyline is made from.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
	private List<LatLng> points;

	public PolylineOptions points(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	@Override
	Overlay create(BaiduMap map) {
		Polyline line = new Polyline(points);
		line.map = map;
		return line;
	}
}
