/*
 * Stand-in for the Baidu map SDK search (com.baidu.mapapi.search.core): the bus of a transit step.
 */
package com.baidu.mapapi.search.core;

public class VehicleInfo {
	private String title;

	public VehicleInfo(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
