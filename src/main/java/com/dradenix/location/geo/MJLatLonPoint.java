/*
 * A mutable latitude and longitude in degrees, always passed to geocoding and distance calls
 * latitude first.
 */
package com.dradenix.location.geo;

/** A position: latitude and longitude in degrees. */
public class MJLatLonPoint {
	private double lat;
	private double lng;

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

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
