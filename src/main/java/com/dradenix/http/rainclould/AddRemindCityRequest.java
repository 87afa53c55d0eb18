package com.dradenix.http.rainclould;

import com.dradenix.http.rainclould.entity.AddRemindCityResult;
import com.dradenix.requestcore.MJToEntityRequest;

/** Adds a city to be warned about; the server tells whether it replaces one or the limit is reached. */
public class AddRemindCityRequest extends MJToEntityRequest<AddRemindCityResult> {
	public AddRemindCityRequest(double lat, double lng, long cityId) {
		super("https://ssfc.api.weather.example/sfc/json/remind/add");
		addKeyValue("lat", lat);
		addKeyValue("lng", lng);
		addKeyValue("city_id", cityId);
	}
}
