/*
 * Stand-in for the Baidu location SDK (com.baidu.location): one location fix.
 */
package com.baidu.location;

/**
 * A location fix built only from within com.baidu.location.
 */
public class BDLocation {
	private double latitude;
	private double longitude;
	private float radius;
	private String city;

	BDLocation(double latitude, double longitude, float radius, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getCity() {
		return city;
	}
}
