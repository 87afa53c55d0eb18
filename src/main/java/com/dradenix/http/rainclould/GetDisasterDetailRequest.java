package com.dradenix.http.rainclould;

import com.dradenix.http.rainclould.entity.DisasterDetailResult;
import com.dradenix.requestcore.MJToEntityRequest;

/** Asks for the detail of one disaster of the map. */
public class GetDisasterDetailRequest extends MJToEntityRequest<DisasterDetailResult> {
	public GetDisasterDetailRequest(long id) {
		super("https://ssfc.api.weather.example/sfc/json/disaster/detail");
		addKeyValue("id", id);
	}
}
