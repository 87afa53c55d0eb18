/*
 * Configures the single-row 4x1 variant of the 8006 widget for the shared one-row base class. It
 * supplies the layout and widget class at construction and answers the base class's queries with
 * fixed values. The temperature is shown as a plain number, and the background is one fixed
 * drawable.
 */
package com.dradenix.appwidget.widget_2019;

import android.content.Context;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.original.BaseView7910RemoteViewsX1;
import com.dradenix.base.WeatherTemperature;
import com.dradenix.mjweather.CMojiWidget4x1;
import com.dradenix.weatherprovider.data.Condition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class View8006RemoteViews4X1 extends BaseView7910RemoteViewsX1 {
    /**
     * The base constructor receives the layout resource and the CMojiWidget4x1 class. The 5x1
     * variant passes this same layout.
     */
    public View8006RemoteViews4X1(Context context) {
        super(context, R.layout.widget5x1_view_8006, CMojiWidget4x1.class);
    }

    @Override
    public int getHotSpotSize() {
        return 41;
    }

    @Override
    public boolean showAqi() {
        return false;
    }

    @Nullable
    @Override
    public CharSequence getTemperatureString(@NotNull WeatherTemperature weatherTemperature) {
        // Shows only the value, with no unit sign, as the String.valueOf form of whatever getValue
        // returns.
        return String.valueOf(weatherTemperature.getValue());
    }

    @Override
    public void setWidgetBackground(@NotNull Condition condition) {
        // The condition is not consulted. RemoteViews.setInt calls setBackgroundResource on the
        // content_layout view, so every weather gets the same drawable.
        setInt(R.id.content_layout, "setBackgroundResource", R.drawable.widget_8006_background);
    }

    @NotNull
    @Override
    public EWidgetSize getWidgetSize() {
        return EWidgetSize.ST_4x1;
    }

    @Override
    public String getName() {
        return "View7910RemoteViews4X1";
    }
}
