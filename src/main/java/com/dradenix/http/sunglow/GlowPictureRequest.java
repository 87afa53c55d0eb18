package com.dradenix.http.sunglow;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/** Sunglow pictures of a city: type 1 morning glow, 2 evening glow; a null cursor asks for the first page. */
public class GlowPictureRequest extends MJToEntityRequest<GlowPictureList> {

    public GlowPictureRequest(int type, long cityId, int from, String pageCursor) {
        super("https://sunglow.api.weather-app.example/json/sunglow/picture/list");
        addKeyValue("type", type);
        addKeyValue("city_id", cityId);
        addKeyValue("from", from);
        if (pageCursor != null) {
            addKeyValue("page_cursor", pageCursor);
        }
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
