package com.dradenix.weatherprovider.listener;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.weatherprovider.data.Weather;

/** Told of every location weather update, whoever started it. */
public interface LocationUpdateListener {
	void onLocationFailure(MJLocation location);

	void onLocationSuccess(AreaInfo areaInfo, Weather weather);

	/** The fix a location update is about to request weather for. */
	default void onLastLocationArea(MJLocation location) {
	}
}
