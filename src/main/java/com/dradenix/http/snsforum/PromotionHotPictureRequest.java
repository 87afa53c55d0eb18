/*
 * Requests an activity's hot picture flow; paging is handled by AbsWaterFallPictureRequest and
 * activity_id is added afterwards.
 */
package com.dradenix.http.snsforum;

/**
 * Live 推广率热门图文接口
 *
 */
public class PromotionHotPictureRequest extends AbsWaterFallPictureRequest {

	public PromotionHotPictureRequest(long activity_id, int pagePast,
			int pageLength, String pageCursor) {
		super("forum/activity/json/get_hot_flow_v1", pagePast, pageLength, pageCursor);
		addKeyValue("activity_id", activity_id);
	}

}
