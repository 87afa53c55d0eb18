package com.dradenix.http.rainclould.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Answer of adding a warned city. */
public class AddRemindCityResult extends MJBaseRespRc {
	/** 1: the city would replace one already kept; 2: no more cities can be kept. */
	public int is_repeat_sub;
	/** 1: this city can't be warned about. */
	public int city_type;
	public long city_id;
	public String city_name;
	public double lat;
	public double lng;
	/** Set by the caller when the add replaced the city coveredCityId. */
	public boolean isCover;
	public long coveredCityId;
}
