/*
 * Requests profile data through two constructors that take the other user's id as a string or a
 * long; both leave other_snsid out when it is absent, and both use the JSON method.
 */
package com.dradenix.http.snsforum;

import android.text.TextUtils;

import com.dradenix.http.snsforum.entity.InformationResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * 个人中心个人信息接口
 *
 */
public class InformationRequest extends BaseNewLiveRequest<InformationResult> {

    public InformationRequest(String apn_snsid) {
        super("user/personal/json/profile_new");

        // TextUtils.isEmpty treats null and "" alike, so either leaves other_snsid unset.
        if (!TextUtils.isEmpty(apn_snsid))
        {
            addKeyValue("other_snsid", apn_snsid);
        }
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }

    public InformationRequest(long snsid) {
        super("user/personal/json/profile_new");

        // Only a nonzero id is sent; 0 leaves the key out.
        if (snsid != 0) {
            addKeyValue("other_snsid", snsid);
        }
    }
}
