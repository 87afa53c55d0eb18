package com.dradenix.http.snow;

import com.dradenix.http.snow.bean.SnowPushDetail;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/** The snow reminder this client holds, of the kind type (0 snow), page as the caller gives it. */
public class SnowPushDetailRequest extends MJToEntityRequest<SnowPushDetail> {

    public SnowPushDetailRequest(int type, int page, String clientId) {
        super(SnowPushRequest.HOST + "/json/snow/push/detail");
        addKeyValue("type", type);
        addKeyValue("page", page);
        addKeyValue("client_id", clientId);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
