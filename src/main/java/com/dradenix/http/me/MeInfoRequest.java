package com.dradenix.http.me;

import com.dradenix.requestcore.MJBaseRequest;

/**
 * The caller's flags every resource-slot request carries: whether the user is a member and
 * whether the asked city is the located one (1 or 0 each).
 */
public class MeInfoRequest {

    /** The resource-slot service; both the entity and the text request ask it. */
    static final String URL = "https://me.api.weather-app.example/json/entrance/get_entrance";

    private final int isVip;
    private final int isLocationCity;

    public MeInfoRequest(int isVip, int isLocationCity) {
        this.isVip = isVip;
        this.isLocationCity = isLocationCity;
    }

    void addTo(MJBaseRequest<?, ?> request) {
        request.addKeyValue("is_vip", isVip);
        request.addKeyValue("is_location", isLocationCity);
    }
}
