/*
 * Stand-in for the Baidu map SDK route planning (com.baidu.mapapi.search.route): plans one route
 * from the two end points and answers the listener on the main thread. The route goes north or
 * south first, then east or west; lengths come from the coordinates (haversine), times from a
 * speed per mode (walk 1.2 m/s, car 8.3 m/s, bus 5.5 m/s plus 5 minutes waiting). A bus route
 * walks 200 m to and from the bus; below 1 km it is a walk.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {
	private static final double WALK_SPEED = 1.2, CAR_SPEED = 8.3, BUS_SPEED = 5.5;
	private static final int BUS_WAIT = 300, WALK_TO_BUS = 200;

	private OnGetRoutePlanResultListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}

	/**
	 * This stub plans the route on the device from the two coordinates alone, unlike the Baidu
	 * SDK, which asks its route service over the network; the answer is still delivered later on
	 * the main thread.
	 */
	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		Path path = Path.of(option.from, option.to);
		if (path == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
			for (double[] leg : path.legs()) {
				DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep();
				path.fill(step, leg[0], leg[1], CAR_SPEED, "行驶");
				// Every step reports free-flowing traffic here, a fixed value, whereas the Baidu
				// SDK fills this list from live traffic data.
				step.trafficList = new int[] { 1 };
				steps.add(step);
			}
			DrivingRouteLine line = new DrivingRouteLine();
			line.set(path.starting(), path.terminal(), steps);
			result.routeLines.add(line);
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult();
		Path path = Path.of(option.from, option.to);
		if (path == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			List<WalkingRouteLine.WalkingStep> steps = new ArrayList<WalkingRouteLine.WalkingStep>();
			for (double[] leg : path.legs()) {
				WalkingRouteLine.WalkingStep step = new WalkingRouteLine.WalkingStep();
				path.fill(step, leg[0], leg[1], WALK_SPEED, "步行");
				steps.add(step);
			}
			WalkingRouteLine line = new WalkingRouteLine();
			line.set(path.starting(), path.terminal(), steps);
			result.routeLines.add(line);
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		final TransitRouteResult result = new TransitRouteResult();
		Path path = Path.of(option.from, option.to);
		if (path == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			List<TransitRouteLine.TransitStep> steps = new ArrayList<TransitRouteLine.TransitStep>();
			if (path.total < 1000) {
				for (double[] leg : path.legs()) {
					TransitRouteLine.TransitStep step = new TransitRouteLine.TransitStep();
					path.fill(step, leg[0], leg[1], WALK_SPEED, "步行");
					steps.add(step);
				}
			} else {
				double on = WALK_TO_BUS, off = path.total - WALK_TO_BUS;
				// The line name is made up from the coordinates rather than looked up, unlike the
				// Baidu SDK, which returns real transit lines.
				String title = (int) ((path.from.latitude + path.to.longitude) * 1000 % 90 + 1) + "路";
				TransitRouteLine.TransitStep walk = new TransitRouteLine.TransitStep();
				walk.set(WALK_TO_BUS, (int) (WALK_TO_BUS / WALK_SPEED), "步行" + WALK_TO_BUS + "米到公交站",
						path.points(0, on));
				steps.add(walk);
				TransitRouteLine.TransitStep bus = new TransitRouteLine.TransitStep();
				int stops = (int) Math.ceil((off - on) / 800);
				bus.set((int) Math.round(off - on), (int) ((off - on) / BUS_SPEED) + BUS_WAIT,
						"乘坐" + title + "，经过" + stops + "站，到公交站下车", path.points(on, off));
				bus.vehicleInfo = new VehicleInfo(title);
				steps.add(bus);
				walk = new TransitRouteLine.TransitStep();
				walk.set(WALK_TO_BUS, (int) (WALK_TO_BUS / WALK_SPEED), "步行" + WALK_TO_BUS + "米到达终点",
						path.points(off, path.total));
				steps.add(walk);
			}
			TransitRouteLine line = new TransitRouteLine();
			line.set(path.starting(), path.terminal(), steps);
			result.routeLines.add(line);
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onGetTransitRouteResult(result);
				}
			}
		});
		return true;
	}

	/** start, corner, end: the first leg runs along the meridian, the second along the parallel */
	private static class Path {
		final LatLng from, corner, to;
		final double first, total;

		/**
		 * This stub's route is two straight legs through a corner point, not a path along roads as
		 * in the Baidu SDK.
		 */
		private Path(LatLng from, LatLng to) {
			this.from = from;
			this.to = to;
			corner = new LatLng(to.latitude, from.longitude);
			first = distance(from, corner);
			total = first + distance(corner, to);
		}

		static Path of(PlanNode from, PlanNode to) {
			if (from == null || to == null || from.getLocation() == null || to.getLocation() == null) {
				return null;
			}
			return new Path(from.getLocation(), to.getLocation());
		}

		RouteNode starting() {
			return new RouteNode(from);
		}

		RouteNode terminal() {
			return new RouteNode(to);
		}

		/** the legs that have a length, as {from, to} in metres along the path */
		List<double[]> legs() {
			List<double[]> legs = new ArrayList<double[]>();
			if (first >= 1) {
				legs.add(new double[] { 0, first });
			}
			if (total - first >= 1 || legs.isEmpty()) {
				legs.add(new double[] { first, total });
			}
			return legs;
		}

		void fill(RouteStep step, double start, double end, double speed, String verb) {
			String direction;
			if (start < first) {
				direction = to.latitude > from.latitude ? "向北" : "向南";
			} else {
				direction = to.longitude > from.longitude ? "向东" : "向西";
			}
			int length = (int) Math.round(end - start);
			String text = length == 0 ? "到达终点" : direction + verb + length + "米";
			if (length > 0 && end >= total) {
				text += "，到达终点";
			}
			step.set(length, (int) (length / speed), text, points(start, end));
		}

		/** the points of the path between two places along it (metres from the start) */
		List<LatLng> points(double start, double end) {
			List<LatLng> points = new ArrayList<LatLng>();
			points.add(at(start));
			if (start < first && first < end) {
				points.add(corner);
			}
			points.add(at(end));
			return points;
		}

		private LatLng at(double s) {
			if (s <= first) {
				return between(from, corner, first == 0 ? 0 : s / first);
			}
			return between(corner, to, (s - first) / (total - first));
		}

		private static LatLng between(LatLng a, LatLng b, double f) {
			return new LatLng(a.latitude + (b.latitude - a.latitude) * f,
					a.longitude + (b.longitude - a.longitude) * f);
		}

		private static double distance(LatLng a, LatLng b) {
			double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
			double dLat = lat2 - lat1, dLng = Math.toRadians(b.longitude - a.longitude);
			double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
					+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
			return 2 * 6371000 * Math.asin(Math.sqrt(h));
		}
	}
}
