/*
 * Base layout for a 15-day forecast view. Subclasses must supply the scroll range, the share
 * bitmap and the ad view, finish sharing, and accept forecast data with a time zone, optional
 * sunrise and sunset times, and a city id. eventScroll and update do nothing here and can be
 * overridden.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjweather.weather.control.MJWhetherViewControl;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.util.List;
import java.util.TimeZone;

public abstract class Day15ViewParent extends RelativeLayout {

    public Day15ViewParent(Context context) {
        super(context);
    }

    public Day15ViewParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Day15ViewParent(Context mContext, AttributeSet attr, int id) {
        super(mContext, attr, id);
    }

    public void eventScroll(@Nullable View verticalHeader, float headDiffOffset) {
    }

    public abstract int[] getDay15ScrollRange();

    public abstract void getShareBitmap(MJWhetherViewControl.ShareBitmapsListener shareBitmapsListener);

    public abstract CommonAdView getAdDay15View();

    public abstract void ShareDone();

    /**
     * sunRise and sunSet may be null, as in ForecastDaysCard. Day15Adapter.setWeatherDate takes
     * primitive long, so a null must be replaced before forwarding, or unboxing throws.
     */
    public abstract void setForecastData(List<ForecastDayList.ForecastDay> dayList, TimeZone timeZoneInfo, @Nullable Long sunRise, @Nullable Long sunSet, int cityId);

    public void update() {

    }
}
