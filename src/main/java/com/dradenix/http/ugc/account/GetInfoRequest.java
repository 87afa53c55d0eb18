/*
 * Requests a user profile, optionally another user's by sns id, and signs the call. The
 * constructor adds the query fields and reads the current time once. That one value is both sent
 * as timestamp and passed to buildSecret, which hashes it with the stored own sns id and the other
 * id into an MD5 secret, so the two must match.
 */
package com.dradenix.http.ugc.account;

import android.text.TextUtils;

import com.dradenix.http.ugc.UCBaseHttpsRequest;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;

/**
 * 获取用户信息
 */
public class GetInfoRequest extends UCBaseHttpsRequest<UserInfoEntity> {
    public GetInfoRequest(int position, String otherSnsId, String accessToken) {
        super("json/profile/get_info_v2");
        addKeyValue("position", position);
        if (!TextUtils.isEmpty(otherSnsId)) {
            addKeyValue("other_sns_id", otherSnsId);
        }
        if (!TextUtils.isEmpty(accessToken)) {
            addKeyValue("access_token", accessToken);
        }
        long timestamp = System.currentTimeMillis();
        addKeyValue("timestamp", timestamp);
        addKeyValue("secret", buildSecret(otherSnsId, timestamp));
    }

    /**
     * For own id 123, other id 456 and time 1000, the hashed text is "123_456_1000_" followed by
     * the fixed suffix. Empty ids are skipped, so an empty own id with a set other id starts the
     * text with an underscore.
     */
    private String buildSecret(String otherSnsId, long timestamp) {
        String snsId = new ProcessPrefer().getSnsId();
        String sgsId = "";
        if (!TextUtils.isEmpty(snsId)) {
            sgsId += snsId;
        }
        if (!TextUtils.isEmpty(otherSnsId)) {
            sgsId += "_" + otherSnsId;
        }
        sgsId += "_" + timestamp + "_SECRET_SALT_PLACEHOLDER";
        MJLogger.i("GetInfoRequest", "getSecret");
        return MD5Util.encryptToMD5(sgsId);

    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
