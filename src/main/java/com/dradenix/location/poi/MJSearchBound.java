package com.dradenix.location.poi;

import com.dradenix.location.geo.MJLatLonPoint;

/** A circle a POI search keeps to: centre and radius in metres. */
public class MJSearchBound {
	private final MJLatLonPoint center;
	private final int radiusInMeters;

	public MJSearchBound(MJLatLonPoint center, int radiusInMeters) {
		this.center = center;
		this.radiusInMeters = radiusInMeters;
	}

	public MJLatLonPoint getCenter() {
		return center;
	}

	public int getRadiusInMeters() {
		return radiusInMeters;
	}
}
