/*
 * Holds the parts of a reverse-geocoded address that startReGeoQuerySync fills from a platform
 * Address: city, district, township, formatted line and roads.
 */
package com.dradenix.location.geo;

import java.util.ArrayList;
import java.util.List;

/** The address found for a point. */
public class MJReGeoCodeAddress {
	private String formatAddress;
	private String city;
	private String district;
	private String township;
	/**
	 * Starts empty and is never replaced; callers add through getRoads(), and startReGeoQuerySync
	 * adds at most one road, the thoroughfare.
	 */
	private List<MJReGeoCodeRoad> roads = new ArrayList<>();

	public String getFormatAddress() {
		return formatAddress;
	}

	public void setFormatAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getTownship() {
		return township;
	}

	public void setTownship(String township) {
		this.township = township;
	}

	public List<MJReGeoCodeRoad> getRoads() {
		return roads;
	}
}
