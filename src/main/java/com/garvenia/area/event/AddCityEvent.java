package com.garvenia.area.event;

import com.dradenix.common.area.AreaInfo;

/** Posted when a city was added: its index in the list, the city and its shown name. */
public class AddCityEvent {
	public final int position;
	public final AreaInfo areaInfo;
	public final String cityName;

	public AddCityEvent(int position, AreaInfo areaInfo, String cityName) {
		this.position = position;
		this.areaInfo = areaInfo;
		this.cityName = cityName;
	}
}
