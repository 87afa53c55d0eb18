package com.dradenix.location;

import com.dradenix.location.geo.MJGeoCodeResult;

/** Answer of MJLocationManager.startGeoQuery; SUCCESS_CODE (1000) when places were found. */
public interface MJOnGeoCodeSearchListener {
	void onGeocodeSearched(MJGeoCodeResult result, int code);
}
