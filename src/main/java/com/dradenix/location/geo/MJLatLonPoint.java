package com.dradenix.location.geo;

/** A position: latitude and longitude in degrees. */
public class MJLatLonPoint {
	private final double lat;
	private final double lng;

	public MJLatLonPoint(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
