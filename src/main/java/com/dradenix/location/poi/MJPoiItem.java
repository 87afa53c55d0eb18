/*
 * An immutable search result: a title, a snippet (in MJPoiSearch the first address line, or null)
 * and the position, all set by the constructor.
 */
package com.dradenix.location.poi;

import com.dradenix.location.geo.MJLatLonPoint;

/** A place found by a POI search. */
public class MJPoiItem {
	private final String title;
	private final String snippet;
	private final MJLatLonPoint latLonPoint;

	public MJPoiItem(String title, String snippet, MJLatLonPoint latLonPoint) {
		this.title = title;
		this.snippet = snippet;
		this.latLonPoint = latLonPoint;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public MJLatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
}
