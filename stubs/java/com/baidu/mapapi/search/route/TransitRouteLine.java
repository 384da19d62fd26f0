/*
 * Stand-in for the Baidu map SDK route planning (com.baidu.mapapi.search.route): a bus route.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.VehicleInfo;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

	public static class TransitStep extends RouteStep {
		VehicleInfo vehicleInfo;

		/** the bus of this step, null for a walk */
		public VehicleInfo getVehicleInfo() {
			return vehicleInfo;
		}
	}
}
