/*
 * Fetches the detail of one dynamic by its id, posted with the JSON method of BaseNewLiveRequest.
 */
package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.DynamicDetailResp;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 动态详情
 */
public class DynamicDetailRequest extends BaseNewLiveRequest<DynamicDetailResp> {

    public DynamicDetailRequest(long dynamicId) {
        super("user/dynamic_v8/json/dynamic_detail_v8");
        addKeyValue("dynamic_id", dynamicId);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
