/*
 * Holds one driving route and turns it into overlay options through the route builder in
 * OverlayManager; call setData before addToMap, and with no route nothing is drawn.
 */
package com.cysazo.locallifeandroid.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.List;

/**
 * 在地图上显示一条驾车路线
 */
public class DrivingRouteOverlay extends OverlayManager {
	private DrivingRouteLine mRouteLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine line) {
		this.mRouteLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return getRouteOptions(mRouteLine);
	}
}
