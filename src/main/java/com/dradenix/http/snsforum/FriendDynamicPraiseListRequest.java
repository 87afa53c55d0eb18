/*
 * Requests one page of the praise list for a dynamic, sending the dynamic id and three paging
 * values.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.mqn.entity.PraiseItemListResp;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 点赞列表
 */
public class FriendDynamicPraiseListRequest extends BaseNewLiveRequest<PraiseItemListResp> {

    public FriendDynamicPraiseListRequest(long dync_id, int page_past, int page_length, String page_cur) {
        super("/user/dynamic_v8/json/dynamic_praise_list");
        addKeyValue("dynamic_id", dync_id);
        addKeyValue("page_past", page_past);
        addKeyValue("page_length", page_length);
        // page_cur goes out unchanged, with no reset on the first page.
        addKeyValue("page_cursor", page_cur);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }

}
