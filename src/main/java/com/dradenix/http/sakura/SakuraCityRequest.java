/*
 * Asks the sakura service, by JSON POST with encrypted parameters, for the names of the areas that
 * have sakura spots.
 */
package com.dradenix.http.sakura;

import com.dradenix.http.sakura.entity.SakuraCity;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/** The areas with sakura spots; type as the caller gives it (0 all). */
public class SakuraCityRequest extends MJToEntityRequest<SakuraCity> {

    /**
     * Package-private so the detail, feedback and search requests build their addresses on it;
     * changing it moves all of them.
     */
    static final String HOST = "https://sakura.api.weather-app.example";

    public SakuraCityRequest(int type) {
        super(HOST + "/json/sakura/city/list");
        addKeyValue("type", type);
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
