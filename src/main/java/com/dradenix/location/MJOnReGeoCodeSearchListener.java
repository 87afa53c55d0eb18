package com.dradenix.location;

import com.dradenix.location.geo.MJReGeoCodeResult;

/** Answer of MJLocationManager.startReGeoQuery; code 0 when an address was found. */
public interface MJOnReGeoCodeSearchListener {
	void onReGeoCodeSearched(MJReGeoCodeResult result, int code);
}
