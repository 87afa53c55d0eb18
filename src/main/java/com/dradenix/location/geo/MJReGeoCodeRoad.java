package com.dradenix.location.geo;

/** A road near a geocoded point. */
public class MJReGeoCodeRoad {
	private final String name;

	public MJReGeoCodeRoad(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
