package com.dradenix.mjad.common.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;

/** The banners and icons of the live view's home page for a city. */
public class AdLiveBannerRequest extends AdCommonRequest {

    public AdLiveBannerRequest(int cityId, Context context, AdCommonInterface.AdPosition adPosition) {
        super(cityId, context, adPosition);
    }
}
