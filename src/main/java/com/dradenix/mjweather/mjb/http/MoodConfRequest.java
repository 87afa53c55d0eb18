/*
 * Posts to confRes with no added parameters, as a JSON POST around DefaultEncryptParamImpl. The
 * reply parses into MoodConfResp.
 */
package com.dradenix.mjweather.mjb.http;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

//请求心情配置的接口
public class MoodConfRequest extends BaseMoodRequest<MoodConfResp> {
    public MoodConfRequest() {
        super("confRes");
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }

}
