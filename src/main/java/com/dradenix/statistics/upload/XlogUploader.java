package com.dradenix.statistics.upload;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.http.upt.bean.DynamicConfigResp;
import com.dradenix.tool.AppDelegate;

/** Keeps the log upload plan that the config answer hands out: on or off, and which days. */
public class XlogUploader {

    private static final String PREFS = "xlog_upload";

    public static void saveConfig(DynamicConfigResp.UploadLog config) {
        if (config == null) {
            return;
        }
        AppDelegate.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("open", config.open == 1)
                .putString("days", config.days == null ? "" : TextUtils.join(",", config.days))
                .apply();
    }
}
