package com.dradenix.http.rainclould.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** Answer of taking a warned city off; the caller sets which city and map marker it was. */
public class DeleteRemindCityResult extends MJBaseRespRc {
	public long cityId;
	public Object tag;
}
