/*
 * Stand-in for the Baidu map SDK search (com.baidu.mapapi.search.core): a planned route; its
 * length (m) and time (s) are the sums of its steps.
 */
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine<T extends RouteStep> {
	private RouteNode starting;
	private RouteNode terminal;
	private List<T> steps;

	public void set(RouteNode starting, RouteNode terminal, List<T> steps) {
		this.starting = starting;
		this.terminal = terminal;
		this.steps = steps;
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	public List<T> getAllStep() {
		return steps;
	}

	public int getDistance() {
		int distance = 0;
		for (T step : steps) {
			distance += step.getDistance();
		}
		return distance;
	}

	public int getDuration() {
		int duration = 0;
		for (T step : steps) {
			duration += step.getDuration();
		}
		return duration;
	}
}
