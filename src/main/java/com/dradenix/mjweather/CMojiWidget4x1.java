/*
 * Fixes the widget at 4x1 and routes each hotspot position to a handler that MJAppWidgetProvider
 * provides. The 4x2, 5x1 and 5x2 widgets override only widgetSize, so they share this routing.
 */
package com.dradenix.mjweather;

import android.content.Context;
import android.content.Intent;

import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.hotspot.EHotspotPosition;

/**
 * The 4x1 home-screen widget. Its taps arrive as hotspot actions (HotSpotService) and lead where
 * each spot says; the spots a user may set (left, right, bottom, cover) follow AWHotspotConfig.
 */
public class CMojiWidget4x1 extends MJAppWidgetProvider {

    @Override
    protected EWidgetSize widgetSize() {
        return EWidgetSize.ST_4x1;
    }

    @Override
    protected void onHotspotAction(Context context, EHotspotPosition position, Intent intent) {
        // A null position throws a NullPointerException here, because switching on an enum reads
        // its ordinal.
        switch (position) {
            case OPEN_APP:
                oppenApp(context);
                break;
            case UPDATE_WEATHER:
                updateWeatherAction(context);
                break;
            case CHANGE_CITY:
                changCityAction(context);
                break;
            case DAILY_DETAIL:
                // A tap whose intent lacks the "index" extra is handled as index 0.
                dealDailyAction(intent.getIntExtra("index", 0));
                break;
            case INDEX_DETAIL:
                startIndexDetailPage(context, intent);
                break;
            case SHORT_FORECAST:
                dealShortAction(context);
                break;
            case VOICE_ALARM:
                dealVoiceAction(context);
                break;
            case WIDGET_SETTING:
                startSettingView(context);
                break;
            // All six setting positions share one handler, which receives the position to tell
            // them apart.
            case WIDGET_SETTING_11:
            case WIDGET_SETTING_12:
            case WIDGET_SETTING_13:
            case WIDGET_SETTING_14:
            case WIDGET_SETTING_31:
            case WIDGET_SETTING_34:
                doSettingClick(position, context);
                break;
            // Every other position goes here together with the position itself.
            default:
                dealCustomAction(context, position);
                break;
        }
    }
}
