package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.RankNewResult;

/**
 * 新人排行: newcomers ranked by contribution, paged by page number.
 */
public class RankNewRequest extends BaseNewLiveRequest<RankNewResult> {

	public RankNewRequest(int pageNo, int pageLength) {
		super("user/rank/json/new_list_v1");

		addKeyValue("page_no", pageNo);
		addKeyValue("page_length", pageLength);
	}
}
