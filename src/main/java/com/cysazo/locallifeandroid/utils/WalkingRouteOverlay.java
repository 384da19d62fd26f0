/*
 * Holds one walking route and turns it into overlay options through the route builder in
 * OverlayManager; call setData before addToMap, and with no route nothing is drawn.
 */
package com.cysazo.locallifeandroid.utils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.List;

/**
 * 在地图上显示一条步行路线
 */
public class WalkingRouteOverlay extends OverlayManager {
	private WalkingRouteLine mRouteLine;

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(WalkingRouteLine line) {
		this.mRouteLine = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return getRouteOptions(mRouteLine);
	}
}
