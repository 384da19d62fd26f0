/*
 * Stand-in for the Baidu map SDK route planning (com.baidu.mapapi.search.route): a driving route.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

	public static class DrivingStep extends RouteStep {
		int[] trafficList;

		/** traffic along the step: 0 unknown, 1 free, 2 slow, 3 jammed */
		public int[] getTrafficList() {
			return trafficList;
		}
	}
}
