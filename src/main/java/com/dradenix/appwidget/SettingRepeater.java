package com.dradenix.appwidget;

import com.dradenix.preferences.ProcessPrefer;

/**
 * The widgets' view of the app settings: the skin the user chose, kept in ProcessPrefer's SKIN_ID
 * by the skin shop and the widget configure screen. Without a choice the original skin "org".
 */
public class SettingRepeater {
    public static final String DEFAULT_SKIN_ID = "org";

    public String getSkinID() {
        return new ProcessPrefer().getString(ProcessPrefer.KeyConstant.SKIN_ID, DEFAULT_SKIN_ID);
    }
}
