/*
 * Shows the 24-hour forecast card through an Hour24View built in code, and forwards data binding,
 * sharing, configuration and scroll-range calls to it. It reads hour24View without null checks, so
 * the view must exist before these calls are made.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.view.View;

import com.dradenix.mjweather.weather.entity.ForecastDaysCard;
import com.dradenix.mjweather.weather.view.Hour24View;
import com.dradenix.mjweather.weather.view.Hour24ViewParent;

import moji.com.mjweather.R;

public class WeatherHour24ViewControl extends MJWhetherViewControl<ForecastDaysCard> {
    private Hour24ViewParent hour24View;

    public WeatherHour24ViewControl(Context context) {
        super(context);
    }

    @Override
    public void destroyShareBitmap() {
        super.destroyShareBitmap();
        hour24View.ShareDone();
    }

    @Override
    protected View directCreateView(Context mContext) {
        // Builds a new Hour24View on every call and stores it in the field.
        return createHour24View();
    }

    @Override
    protected int getResLayoutId() {
        // Uses the same layout resource as the 15-day card.
        return R.layout.homepage_weather_item_forecast_days;
    }

    @Override
    public void getShareBitmaps(ShareBitmapsListener listener) {
        hour24View.getShareBitmap(listener);
    }

    @Override
    protected void onCreatedView(View view) {
        // Creates a view only if none exists yet.
        ensureHour24View(view);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void updateConfigure() {
        hour24View.updateConfigure();
    }

    public int[] getHour24ScrollRange() {
        return hour24View.getHour24ScrollRange();
    }

    private void ensureHour24View(View view) {
        if (hour24View == null) {
            createHour24View();
        }
    }

    private Hour24ViewParent createHour24View() {
        hour24View = new Hour24View(mContext);
        return hour24View;
    }

    @Override
    public void onBindViewData(ForecastDaysCard data) {
        // Binds the hourly list along with the time zone, sunrise, sunset and data time. No city
        // id is passed.
        hour24View.setForecastData(data.forecastHourList, data.timeZone, data.sunRise,
                data.sunSet, data.datatime);
    }

    private void initViews() {

    }

    @Override
    public void onBindView(View view) {

    }



}
