/*
 * Stand-in for the Baidu map SDK search (com.baidu.mapapi.search.core): one leg of a route, with
 * its length (m), time (s), instruction and the points it passes.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteStep {
	private int distance;
	private int duration;
	private String instructions;
	private List<LatLng> wayPoints;

	public void set(int distance, int duration, String instructions, List<LatLng> wayPoints) {
		this.distance = distance;
		this.duration = duration;
		this.instructions = instructions;
		this.wayPoints = wayPoints;
	}

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}

	public String getInstructions() {
		return instructions;
	}

	public List<LatLng> getWayPoints() {
		return wayPoints;
	}
}
