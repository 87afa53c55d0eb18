package com.dradenix.http.rdimg;

import com.dradenix.requestcore.MJToEntityRequest;

/** Asks for the weather feedback users sent around a place, at the map's zoom. */
public class ShortFeedRequest extends MJToEntityRequest<ShortFeedResp> {

	public ShortFeedRequest(double lat, double lon, double zoom) {
		super("https://rdimg.api.weather.example/rdimg/json/feed");
		addKeyValue("lat", lat);
		addKeyValue("lon", lon);
		addKeyValue("zoom", zoom);
	}
}
