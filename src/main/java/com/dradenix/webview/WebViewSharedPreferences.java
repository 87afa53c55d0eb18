/*
 * Tells BasePreferences the file name and mode for the web view's compatibility settings.
 */
package com.dradenix.webview;

import android.content.Context;

import com.dradenix.tool.preferences.core.BasePreferences;

/** The web view's own settings file. */
public class WebViewSharedPreferences extends BasePreferences {
    public WebViewSharedPreferences(Context context) {
        super(context);
    }

    @Override
    public String getPreferenceName() {
        return "webview_compat_prefer";
    }

    @Override
    public int getFileMode() {
        // With private mode, only this app can read or write the file.
        return Context.MODE_PRIVATE;
    }
}
