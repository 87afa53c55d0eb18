/*
 * Requests a page of the world-now list for a city by page number and size, with an optional
 * callback value.
 */
package com.dradenix.http.snsforum;

import android.text.TextUtils;

import com.dradenix.http.snsforum.entity.WorldNowWaterFallPictureResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 获取首页世界此刻列表
 */
public class WorldNowRequestV8 extends BaseNewLiveRequest<WorldNowWaterFallPictureResult> {

    public WorldNowRequestV8(int page_length, int page_no, int city_id, String mul_callback) {
        super("forum/world/json/world_now");
        addKeyValue("page_no", page_no);
        // The page_length argument is sent under the key page_size, so the key name differs from
        // the parameter name.
        addKeyValue("page_size", page_length);
        addKeyValue("city_id", city_id);
        // mul_callback is sent only when it is neither null nor empty, as TextUtils.isEmpty checks
        // both.
        if (!TextUtils.isEmpty(mul_callback)) {
            addKeyValue("mul_callback", mul_callback);
        }
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
