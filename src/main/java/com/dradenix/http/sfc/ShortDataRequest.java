package com.dradenix.http.sfc;

import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.requestcore.MJToEntityRequest;

/** Asks for the short-time rain of the next hours at a position, with the city's current weather. */
public class ShortDataRequest extends MJToEntityRequest<ShortDataResp> {

	public ShortDataRequest(int cityId, double lat, double lon, int weatherType, int windLevel, int windSpeed,
							int humidity, int temperature, int aqi) {
		super("https://ssfc.api.weather.example/sfc/json/nowcast");
		addKeyValue("cityId", cityId);
		addKeyValue("lat", lat);
		addKeyValue("lon", lon);
		addKeyValue("weatherType", weatherType);
		addKeyValue("windLevel", windLevel);
		addKeyValue("windSpeed", windSpeed);
		addKeyValue("humidity", humidity);
		addKeyValue("temperature", temperature);
		addKeyValue("aqi", aqi);
	}
}
