package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** Answer of the city search: the cities whose names match. */
public class SearchCityResp extends MJBaseRespRc {
	public List<CitySearchResultData> city_list;
}
