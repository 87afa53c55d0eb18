package com.dradenix.http.show.typhoon;

import com.dradenix.http.show.entity.TyphoonCondition;

/**
 * Typhoons to choose from. type 1 asks for the years that have typhoons, 2 for the typhoons of
 * the year, 3 for the typhoons active now around the place.
 */
public class TyphoonConditionRequest extends TyphoonBaseRequest<TyphoonCondition> {

	public TyphoonConditionRequest(int type, int year, double longitude, double latitude) {
		super("typhoon/json/condition");
		addKeyValue("type", type);
		addKeyValue("year", year);
		addKeyValue("lon", longitude);
		addKeyValue("lat", latitude);
	}
}
