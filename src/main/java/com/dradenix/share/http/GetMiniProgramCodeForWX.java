package com.dradenix.share.http;

import com.dradenix.requestcore.MJToStringRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * The mini-program code of a live-view picture; the answer holds its image URL as program_url.
 */
public class GetMiniProgramCodeForWX extends MJToStringRequest {

    public GetMiniProgramCodeForWX(long pictureId) {
        super("https://snsforum.api.weather.example/json/share/mini_program_code");
        addKeyValue("id", pictureId);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
