package com.dradenix.location.poi;

import com.dradenix.location.geo.MJLatLonPoint;

/** A place name offered while the user types, with its position when known. */
public class MJTip {
	private final String name;
	private final MJLatLonPoint point;

	public MJTip(String name, MJLatLonPoint point) {
		this.name = name;
		this.point = point;
	}

	public String getName() {
		return name;
	}

	public MJLatLonPoint getPoint() {
		return point;
	}
}
