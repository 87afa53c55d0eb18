package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.RankPopularResult;

/**
 * 人气排行: photographers ranked by the praise their pictures drew, paged by page number.
 */
public class RankPopularRequest extends BaseNewLiveRequest<RankPopularResult> {

	public RankPopularRequest(int pageNo, int pageLength) {
		super("user/rank/json/popular_list_v1");

		addKeyValue("page_no", pageNo);
		addKeyValue("page_length", pageLength);
	}
}
