package com.dradenix.http.rainclould;

import com.dradenix.http.rainclould.entity.RemindCityListResult;
import com.dradenix.requestcore.MJToEntityRequest;

/** Asks for the cities the user has asked to be warned about. */
public class GetRemindCityListRequest extends MJToEntityRequest<RemindCityListResult> {
	public GetRemindCityListRequest() {
		super("https://ssfc.api.weather.example/sfc/json/remind/list");
	}
}
