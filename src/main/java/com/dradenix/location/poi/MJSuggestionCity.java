package com.dradenix.location.poi;

/** A city where a POI search with no result nearby would find something. */
public class MJSuggestionCity {
	private final String cityName;

	public MJSuggestionCity(String cityName) {
		this.cityName = cityName;
	}

	public String getCityName() {
		return cityName;
	}
}
