package com.dradenix.location.geo;

/** Asks for the address at a point, within radius metres. */
public class MJReGeoCodeQuery {
	private final MJLatLonPoint point;
	private final float radius;

	public MJReGeoCodeQuery(MJLatLonPoint point, float radius) {
		this.point = point;
		this.radius = radius;
	}

	public MJLatLonPoint getPoint() {
		return point;
	}

	public float getRadius() {
		return radius;
	}
}
