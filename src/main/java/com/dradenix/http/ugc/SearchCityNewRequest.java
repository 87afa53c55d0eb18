package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.SearchCityResp;

/** Asks for the cities whose names match what the user typed. */
public class SearchCityNewRequest extends UCBaseHttpsRequest<SearchCityResp> {

	public SearchCityNewRequest(String key) {
		super("json/city/search");
		addKeyValue("key", key);
	}
}
