package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.RankPopularResult;

/**
 * 达人排行: the certified photographers, with their pictures, paged by page number.
 */
public class RankTalentRequest extends BaseNewLiveRequest<RankPopularResult> {

	public RankTalentRequest(int pageNo, int pageLength) {
		super("user/rank/json/talent_list_v1");

		addKeyValue("page_no", pageNo);
		addKeyValue("page_length", pageLength);
	}
}
