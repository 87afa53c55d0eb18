/*
 * Builds the sunglow page request from a latitude, a longitude and a glow type, and the answer is
 * parsed into a GlowPageBean.
 */
package com.dradenix.http.sunglow;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/** The sunglow forecast at a position: type 1 morning glow, 2 evening glow. */
public class GlowPageRequest extends MJToEntityRequest<GlowPageBean> {

    public GlowPageRequest(double lat, double lon, int type) {
        super("https://sunglow.api.weather-app.example/json/sunglow/page");
        addKeyValue("lat", lat);
        addKeyValue("lon", lon);
        addKeyValue("type", type);
    }

    /**
     * Sends the parameters as a JSON POST built with DefaultEncryptParamImpl, instead of the
     * method the base class uses by default.
     */
    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
