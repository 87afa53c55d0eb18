package com.dradenix.mjad.cache.data;

import android.text.TextUtils;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.util.AdDispatcher;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The last ad a slot showed for a city, kept for the slots AdDispatcher.checkShuoldCacheHolder
 * names: when a fresh request fails or its ad cannot show, the slot falls back to it.
 */
public class LocalAdHolder {
    private static final Gson GSON = new Gson();
    private final int cityId;

    public LocalAdHolder(AreaInfo areaInfo) {
        this.cityId = areaInfo == null ? -1 : areaInfo.cityId;
    }

    public LocalAdHolder(int cityId) {
        this.cityId = cityId;
    }

    private String key(AdCommonInterface.AdPosition position) {
        return "holder_" + cityId + "_" + position.getNumber();
    }

    /** The kept ad of the position, or null. */
    public AdCommon getLocalAdHolder(AdCommonInterface.AdPosition position) {
        if (position == null) {
            return null;
        }
        String json = new MojiAdPreference().getString(key(position), "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, AdCommon.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** Keeps ad for the position when the position keeps one. */
    public void saveLocalAdHolder(AdCommonInterface.AdPosition position, AdCommon ad) {
        if (position == null || ad == null || !AdDispatcher.checkShuoldCacheHolder(position)) {
            return;
        }
        new MojiAdPreference().setString(key(position), GSON.toJson(ad));
    }
}
