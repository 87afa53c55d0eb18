/*
 * Posts a picture id, city id and type for a picture analysis call, and expects only the base
 * response type MJBaseRespRc.
 */
package com.dradenix.http.snsforum;

import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

public class PictureBigDataRequest extends BaseNewLiveRequest<MJBaseRespRc> {

    public PictureBigDataRequest(long pic_id, int city_id, int type) {
        // All three values are sent without checks, so a city_id of 0 goes out as 0.
        super("forum/bigdata/json/user_picture_analyse");
        addKeyValue("pic_id", pic_id);
        addKeyValue("city_id", city_id);
        addKeyValue("type", type);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
