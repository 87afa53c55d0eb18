package com.dradenix.weatherprovider.update;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.weatherprovider.data.Weather;

import java.util.List;

/** Answers of one weather update. */
public interface WeatherUpdateListener {
	void onSuccess(List<Weather> weathers, Result result);

	void onFailure(List<AreaInfo> areas, Result result);

	/** For a location update: the fix, or the failed fix, before the weather is requested. */
	default void onLocated(AreaInfo area, MJLocation location) {
	}
}
