package com.dradenix.weatherprovider.event;

import com.dradenix.common.area.AreaInfo;

/** Posted on the event bus when a city's update state changes. */
public class UpdateCityStateEvent {
	public final AreaInfo cityInfo;
	public final CITY_STATE mCityState;

	public UpdateCityStateEvent(AreaInfo cityInfo, CITY_STATE cityState) {
		this.cityInfo = cityInfo;
		this.mCityState = cityState;
	}
}
