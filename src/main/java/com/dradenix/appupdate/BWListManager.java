/*
 * Stores the dot config's black and white statistics event lists in private preferences, each
 * joined by commas.
 */
package com.dradenix.appupdate;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.http.upt.bean.DynamicConfigResp;
import com.dradenix.tool.AppDelegate;

/** Keeps the black and white lists of statistics events that the config answer hands out. */
public class BWListManager {

    static final String PREFS = "event_bw_list";

    private final DynamicConfigResp.DotConfig config;

    public BWListManager(DynamicConfigResp.DotConfig config) {
        this.config = config;
    }

    public void process() {
        // apply writes in the background; a null list is stored as an empty string, so a list of a
        // and b is kept as "a,b".
        AppDelegate.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("black", config.black == null ? "" : TextUtils.join(",", config.black))
                .putString("white", config.white == null ? "" : TextUtils.join(",", config.white))
                .apply();
    }
}
