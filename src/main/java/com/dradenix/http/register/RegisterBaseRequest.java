package com.dradenix.http.register;

import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * Base of the device registration requests. Subclasses pass the path without a leading slash; it is joined to HOST.
 */
public class RegisterBaseRequest<M extends MJBaseRespRc> extends MJToEntityRequest<M> {
    protected static final String HOST = "https://register.api.weather-app.example";

    public RegisterBaseRequest(String path) {
        super(HOST + "/" + path);
    }
}
