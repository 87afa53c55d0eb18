package com.dradenix.location.geo;

/** Asks for the positions of a place name, within a city. */
public class MJGeoCodeQuery {
	private final String locationName;
	private final String city;

	public MJGeoCodeQuery(String locationName, String city) {
		this.locationName = locationName;
		this.city = city;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getCity() {
		return city;
	}
}
