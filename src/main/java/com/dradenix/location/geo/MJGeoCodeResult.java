/*
 * Holds a geocoding query with the places found for it; startGeoQuery hands over its list as is,
 * empty rather than null when nothing was found.
 */
package com.dradenix.location.geo;

import java.util.List;

/** The places found for a name. */
public class MJGeoCodeResult {
	private final MJGeoCodeQuery query;
	private final List<MJGeoCodeAddress> geocodeAddressList;

	public MJGeoCodeResult(MJGeoCodeQuery query, List<MJGeoCodeAddress> geocodeAddressList) {
		this.query = query;
		this.geocodeAddressList = geocodeAddressList;
	}

	public MJGeoCodeQuery getQuery() {
		return query;
	}

	public List<MJGeoCodeAddress> getGeocodeAddressList() {
		return geocodeAddressList;
	}
}
