package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.UserRankResult;

/**
 * 贡献排行: users ranked by contribution, paged by page number.
 */
public class UserRankRequest extends BaseNewLiveRequest<UserRankResult> {

	public UserRankRequest(int pageNo, int pageLength) {
		super("user/rank/json/contribution_list_v1");

		addKeyValue("page_no", pageNo);
		addKeyValue("page_length", pageLength);
	}
}
