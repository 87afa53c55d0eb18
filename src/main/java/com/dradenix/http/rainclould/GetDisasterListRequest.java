package com.dradenix.http.rainclould;

import com.dradenix.http.rainclould.entity.DisasterListResult;
import com.dradenix.requestcore.MJToEntityRequest;

/** Asks for the disasters shown on the disaster map. */
public class GetDisasterListRequest extends MJToEntityRequest<DisasterListResult> {
	public GetDisasterListRequest() {
		super("https://ssfc.api.weather.example/sfc/json/disaster/list");
	}
}
