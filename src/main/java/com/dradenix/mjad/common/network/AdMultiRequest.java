package com.dradenix.mjad.common.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;

/** The several ads of one slot (the me page's menus, a feed's banners), for a feed and a city. */
public class AdMultiRequest extends AdCommonRequest {
    private final int feedId;
    private final int cityId;

    public AdMultiRequest(int feedId, int cityId, Context context, AdCommonInterface.AdPosition adPosition) {
        super(cityId, context, adPosition);
        this.feedId = feedId;
        this.cityId = cityId;
    }

    @Override
    protected MjAdCommonRequest buildRequest() {
        return new MjAdCommonRequest(feedId, cityId, mContext, mAdPosition);
    }
}
