package com.dradenix.location;

import com.dradenix.location.geo.MJReGeoCodeResult;

/** Answer of MJLocationManager.startReGeoQuery; SUCCESS_CODE (1000) when an address was found. */
public interface MJOnReGeoCodeSearchListener {
	void onReGeoCodeSearched(MJReGeoCodeResult result, int code);
}
