package com.dradenix.http.ugc.bean;

import java.util.List;

/** Answer of the city search: the cities whose names match. */
public class SearchCityResp {
	public List<CitySearchResultData> city_list;
}
