package com.dradenix.appwidget.hotspot;

import java.util.Locale;

/**
 * A clickable spot of a widget. Its broadcast action is the package name plus mActionSuffix
 * (".widget." and the spot's name), which MJAppWidgetProvider maps back through value().
 */
public enum EHotspotPosition {
    LEFT, RIGHT, COVER, BOTTOM_LEFT, BOTTOM_MID, BOTTOM_RIGHT,
    OPEN_APP, UPDATE_WEATHER, CHANGE_CITY, DAILY_DETAIL, INDEX_DETAIL, SHORT_FORECAST, VOICE_ALARM,
    WIDGET_SETTING, WIDGET_SETTING_11, WIDGET_SETTING_12, WIDGET_SETTING_13, WIDGET_SETTING_14,
    WIDGET_SETTING_31, WIDGET_SETTING_34;

    public final String mActionSuffix = ".widget." + name().toLowerCase(Locale.ROOT);

    /** The spot whose suffix ends the action, null for none. */
    public static EHotspotPosition value(String action) {
        if (action == null) {
            return null;
        }
        for (EHotspotPosition position : values()) {
            if (action.endsWith(position.mActionSuffix)) {
                return position;
            }
        }
        return null;
    }
}
