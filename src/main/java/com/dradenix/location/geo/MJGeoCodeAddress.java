package com.dradenix.location.geo;

/** A place found for a name, with its position. */
public class MJGeoCodeAddress {
	private final MJLatLonPoint latLonPoint;

	public MJGeoCodeAddress(MJLatLonPoint latLonPoint) {
		this.latLonPoint = latLonPoint;
	}

	public MJLatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
}
