package com.dradenix.location.poi;

import java.util.ArrayList;
import java.util.List;

/** The answer of a POI search: its keyword, the places and suggested cities. */
public class MJPoiResult {
	private final String query;
	private final ArrayList<MJPoiItem> pois;
	private final List<MJSuggestionCity> suggestionCities;

	public MJPoiResult(String query, ArrayList<MJPoiItem> pois, List<MJSuggestionCity> suggestionCities) {
		this.query = query;
		this.pois = pois;
		this.suggestionCities = suggestionCities;
	}

	public String getQuery() {
		return query;
	}

	public ArrayList<MJPoiItem> getPois() {
		return pois;
	}

	public List<MJSuggestionCity> getSearchSuggestionCitys() {
		return suggestionCities;
	}
}
