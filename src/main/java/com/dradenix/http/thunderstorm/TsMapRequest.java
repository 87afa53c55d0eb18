package com.dradenix.http.thunderstorm;

import com.dradenix.requestcore.MJToEntityRequest;

/** Asks for the rain grid around a position. */
public class TsMapRequest extends MJToEntityRequest<TsMapResponse> {
	public TsMapRequest(double lat, double lon) {
		super("https://ssfc.api.weather.example/sfc/json/thunderstorm_grid");
		addKeyValue("lat", lat);
		addKeyValue("lon", lon);
	}
}
