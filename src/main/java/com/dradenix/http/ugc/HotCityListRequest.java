package com.dradenix.http.ugc;

import com.dradenix.http.ugc.bean.HotCityListResp;

/** Asks for the hot cities, grouped by where they come from. */
public class HotCityListRequest extends UCBaseHttpsRequest<HotCityListResp> {

	public HotCityListRequest() {
		super("json/city/hot_list");
	}
}
