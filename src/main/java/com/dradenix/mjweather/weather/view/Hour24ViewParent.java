/*
 * Abstract RelativeLayout extended by the 24-hour card's views, so callers can pass in forecast
 * data, ask for share images and a scroll range, and pass on configuration changes without knowing
 * the concrete view.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.weatherprovider.data.ForecastHourList;

import java.util.TimeZone;

/**
 * Base for the 24-hour forecast card's views.
 */
public abstract class Hour24ViewParent extends RelativeLayout {

    public Hour24ViewParent(Context context) {
        super(context);
    }

    public Hour24ViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sunrise and sunset may be null; Hour24View turns a null into 0 before it passes them to the
     * curve.
     */
    public abstract void setForecastData(ForecastHourList hourList, TimeZone timeZone, @Nullable Long sunRise,
                                         @Nullable Long sunSet, long dataTime);

    public abstract void getShareBitmap(MJWhetherViewControl.ShareBitmapsListener listener);

    public abstract void ShareDone();

    public abstract void updateConfigure();

    /**
     * Returns two values, a start and an end; Hour24View gives 0 and its own height.
     */
    public abstract int[] getHour24ScrollRange();
}
