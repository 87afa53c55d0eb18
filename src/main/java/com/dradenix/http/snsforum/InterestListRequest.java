/*
 * Requests the recommended follow list; it takes no parameters, so only the path and the POST_JSON
 * method shape the call.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.ExpertPersonListResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 推荐关注列表
 */
public class InterestListRequest extends BaseNewLiveRequest<ExpertPersonListResult> {

    public InterestListRequest() {
        super("user/dynamic_v8/json/inte_list");
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
