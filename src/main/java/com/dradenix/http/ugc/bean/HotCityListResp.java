package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** Answer of the hot city request: groups of hot cities, each from one source. */
public class HotCityListResp extends MJBaseRespRc {
	public List<HotCityList> hot_city_list;

	public static class HotCityList {
		/** 0 location cities, 1 cities users add, 2 cities users search. */
		public int hot_city_source;
		public List<HotCityItem> hot_city_data_list;
	}

	public static class HotCityItem {
		public int city_id;
		public String city_name;
	}
}
