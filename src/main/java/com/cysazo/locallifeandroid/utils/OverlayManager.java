/*
 * Base for groups of map overlays. A subclass supplies the options, addToMap puts them on the map
 * and keeps the returned overlays, and removeFromMap takes exactly those off again. zoomToSpan
 * fits the view to the markers in the group. The overlay list is the shared state behind all of
 * these, and addToMap clears the previous set first. Once registered as the map's marker click
 * listener, the class recenters the map only for markers it added itself. getRouteOptions builds
 * the line and the two end markers for any route type.
 */
package com.cysazo.locallifeandroid.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.cysazo.locallifeandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图覆盖物管理：把一组覆盖物加到地图上、移除、缩放到能全部看到
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected BaiduMap mBaiduMap;
	/**
	 * Overlays this group has put on the map. addToMap and removeFromMap maintain it, and
	 * zoomToSpan and onMarkerClick read it.
	 */
	private List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		this.mBaiduMap = baiduMap;
	}

	/** 要加到地图上的覆盖物 */
	public abstract List<OverlayOptions> getOverlayOptions();

	/** 起点图标，返回null时用默认图标 */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** 终点图标，返回null时用默认图标 */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	public final void addToMap() {
		// The previous set is removed first, so a second call replaces the overlays instead of
		// drawing them twice.
		removeFromMap();
		for (OverlayOptions options : getOverlayOptions()) {
			mOverlayList.add(mBaiduMap.addOverlay(options));
		}
	}

	public final void removeFromMap() {
		for (Overlay overlay : mOverlayList) {
			overlay.remove();
		}
		// Cleared after removal so a later call does not remove these overlays again or match
		// clicks against them.
		mOverlayList.clear();
	}

	/** 缩放地图，使所有标注都在视野内 */
	public void zoomToSpan() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// Records whether any point was included. With no markers the map status is left as it is.
		boolean hasMarker = false;
		for (Overlay overlay : mOverlayList) {
			if (overlay instanceof Marker) {
				builder.include(((Marker) overlay).getPosition());
				hasMarker = true;
			}
		}
		if (hasMarker) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
		}
	}

	/** 点击本组的标注时把地图移到该点 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves clicks on other markers unconsumed.
		if (!mOverlayList.contains(marker)) {
			return false;
		}
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));
		return true;
	}

	/** 路线的折线和起点、终点标注 */
	protected List<OverlayOptions> getRouteOptions(RouteLine<? extends RouteStep> line) {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (line == null) {
			return options;
		}
		// Waypoints of all steps are joined in order into one line. For example, steps with 3 and
		// 4 points give a single 7-point polyline.
		List<LatLng> points = new ArrayList<LatLng>();
		for (RouteStep step : line.getAllStep()) {
			points.addAll(step.getWayPoints());
		}
		// A line is added only for two or more points. With fewer, only the start and terminal
		// markers are returned.
		if (points.size() >= 2) {
			options.add(new PolylineOptions().points(points));
		}
		BitmapDescriptor start = getStartMarker();
		BitmapDescriptor terminal = getTerminalMarker();
		// Both markers get zIndex 10. An icon supplied by a subclass is used; otherwise the
		// packaged start or end drawable is.
		options.add(new MarkerOptions().position(line.getStarting().getLocation())
				.icon(start != null ? start : BitmapDescriptorFactory.fromResource(R.drawable.icon_st))
				.zIndex(10));
		options.add(new MarkerOptions().position(line.getTerminal().getLocation())
				.icon(terminal != null ? terminal : BitmapDescriptorFactory.fromResource(R.drawable.icon_en))
				.zIndex(10));
		return options;
	}
}
