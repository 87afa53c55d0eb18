package com.dradenix.http.sakura;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * What a user sees of the sakura: type 1 to 5 the state picked, for a spot (-1 none) or the
 * place the user is at (0,0 unknown) in a city (-1 none), from a tab of the main page.
 */
public class SakuraFeedbackRequest extends MJToEntityRequest<MJBaseRespRc> {

    public SakuraFeedbackRequest(Long sakuraId, int type, double lon, double lat, int cityId, int tabType) {
        super(SakuraCityRequest.HOST + "/json/sakura/feedback");
        addKeyValue("spot_id", sakuraId == null ? -1L : sakuraId);
        addKeyValue("type", type);
        addKeyValue("lon", lon);
        addKeyValue("lat", lat);
        addKeyValue("city_id", cityId);
        addKeyValue("tab_type", tabType);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
