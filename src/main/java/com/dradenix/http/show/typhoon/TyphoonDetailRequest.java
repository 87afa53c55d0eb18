package com.dradenix.http.show.typhoon;

import com.dradenix.http.show.entity.TyphoonDetail;

/** A typhoon's track and forecast; the place and city, when known, shape its text about them. */
public class TyphoonDetailRequest extends TyphoonBaseRequest<TyphoonDetail> {

	public TyphoonDetailRequest(String code, double longitude, double latitude, String cityName) {
		super("typhoon/json/detail");
		addKeyValue("typhoon_code", code);
		addKeyValue("lon", longitude);
		addKeyValue("lat", latitude);
		addKeyValue("city_name", cityName);
	}

	/** A past typhoon's track. */
	public TyphoonDetailRequest(String code) {
		super("typhoon/json/history_detail");
		addKeyValue("typhoon_code", code);
	}
}
