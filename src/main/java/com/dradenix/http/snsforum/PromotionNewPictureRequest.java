/*
 * Requests an activity's newest picture flow; paging goes to AbsWaterFallPictureRequest and
 * activity_id follows.
 */
package com.dradenix.http.snsforum;

/**
 * Live 最新图文接口
 *
 */
public class PromotionNewPictureRequest extends AbsWaterFallPictureRequest {

	public PromotionNewPictureRequest(long activity_id, int pagePast,
			int pageLength, String pageCursor) {
		super("forum/activity/json/get_new_flow_v1", pagePast, pageLength, pageCursor);
		addKeyValue("activity_id", activity_id);
	}
}
