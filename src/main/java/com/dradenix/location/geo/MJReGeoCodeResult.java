package com.dradenix.location.geo;

/** The answer of an address query: the query and the address found. */
public class MJReGeoCodeResult {
	private final MJReGeoCodeQuery query;
	private final MJReGeoCodeAddress address;

	public MJReGeoCodeResult(MJReGeoCodeQuery query, MJReGeoCodeAddress address) {
		this.query = query;
		this.address = address;
	}

	public MJReGeoCodeQuery getQuery() {
		return query;
	}

	public MJReGeoCodeAddress getAddress() {
		return address;
	}
}
