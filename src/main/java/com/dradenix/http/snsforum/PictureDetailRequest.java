/*
 * Requests a picture's detail by its string id and world-moment flag.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.PictureDetailResult;

/**
 * 图文详情页
 *
 */
public class PictureDetailRequest extends BaseNewLiveRequest<PictureDetailResult> {

	public PictureDetailRequest(String pic_id, int is_world_moment, long city_id)
	{
		super("forum/picture/json/get_detail_v1");
		addKeyValue("picture_id", pic_id);
		addKeyValue("is_world_moment", is_world_moment);
		// city_id is added only when positive; 0 or less leaves it out.
		if(city_id>0)
			addKeyValue("city_id", city_id);
	}
}
