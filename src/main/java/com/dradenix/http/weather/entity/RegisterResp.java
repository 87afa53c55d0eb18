package com.dradenix.http.weather.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * The answer to a device registration.
 */
public class RegisterResp extends MJBaseRespRc {
    /** The device's id with the app's servers. */
    public String user_id;
}
