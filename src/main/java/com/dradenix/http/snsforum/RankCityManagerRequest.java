/*
 * Requests a page of the city editor ranking, paging by page number rather than by cursor.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.RankPopularResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 主编排行接口
 *
 */
public class RankCityManagerRequest extends BaseNewLiveRequest<RankPopularResult> {

	public RankCityManagerRequest(int pageNo, int pageLength) {
		super("user/rank/json/city_admin_list_v1");

		// page_no and page_length go out as given with no bounds check; page 2 with length 20
		// sends exactly those two numbers.
		addKeyValue("page_no", pageNo);
		addKeyValue("page_length", pageLength);
	}

	@Override
	protected MJMethod method() {
		return new POST_JSON(new DefaultEncryptParamImpl());
	}

}
