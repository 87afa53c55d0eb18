/*
 * Shows the 15-day forecast card through a Days15View that the control builds in code, and loads a
 * small banner icon ad into that view's title. Binding passes the daily list, time zone, sunrise,
 * sunset and city id to the view, then requests the title ad for that city, so each bind repeats
 * the request. Share, scroll, range and config calls are forwarded to the view. Most of them read
 * day15View without a null check, so the view has to be created first, through directCreateView or
 * onCreatedView.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweather.weather.entity.ForecastDaysCard;
import com.dradenix.mjweather.weather.view.Day15ViewParent;
import com.dradenix.mjweather.weather.view.Days15View;
import com.dradenix.tool.log.MJLogger;

import moji.com.mjweather.R;

public class WeatherDay15ViewControl extends MJWhetherViewControl<ForecastDaysCard> {
    private Day15ViewParent day15View;

    public WeatherDay15ViewControl(Context context) {
        super(context);
    }

    @Override
    public void destroyShareBitmap() {
        super.destroyShareBitmap();
        // Runs the base cleanup first, then tells the view that sharing has finished.
        day15View.ShareDone();
    }

    @Override
    protected View directCreateView(Context mContext) {
        // Builds a new Days15View on every call and keeps it in the field, which replaces any
        // earlier one.
        return createDay15View();
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.homepage_weather_item_forecast_days;
    }

    @Override
    public void getShareBitmaps(ShareBitmapsListener listener) {
        day15View.getShareBitmap(listener);
    }

    public void loadTitleAdData(int cityId) {
        // Returns early when either the forecast view or its ad view is missing.
        if (day15View == null || day15View.getAdDay15View() == null) {
            MJLogger.d("15days_title_icon", "mDay15View == null || mDay15View.getAdDay15View() == null :" + (day15View != null && day15View.getAdDay15View() != null));
            return;
        }
        // On failure the icon is hidden. On success it is shown and its impression is recorded
        // right away.
        day15View.getAdDay15View().loadPositionData(cityId, AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER_ICON, new AbsCommonViewVisibleListenerImpl(day15View.getAdDay15View()) {
            @Override
            public void onAdCommonViewGone(MojiAdGoneType type) {
                MJLogger.d("15days_title_icon", "ad data fail");
                day15View.getAdDay15View().setVisibility(View.GONE);
            }

            @Override
            public void onAdCommonViewVisible() {
                MJLogger.d("15days_title_icon", "ad data success");
                day15View.getAdDay15View().setVisibility(View.VISIBLE);
                day15View.getAdDay15View().recordShow(true, true);
            }
        });

    }

    @Override
    protected void onCreatedView(View view) {
        // Creates a view only if directCreateView has not already made one, so an existing view is
        // kept.
        ensureDay15View(view);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void updateConfig() {
        day15View.update();
    }


    public void eventScroll(@Nullable View scrollView, float sT) {
        // Scroll events reach the view only while it is visible.
        if (day15View != null && day15View.getVisibility() == View.VISIBLE) {
            day15View.eventScroll(scrollView, sT);
        }
    }

    public int[] getDay15ScrollRange() {
        return day15View.getDay15ScrollRange();
    }

    private void ensureDay15View(View view) {
        if (day15View == null) {
            createDay15View();
        }
    }

    private Day15ViewParent createDay15View() {
        day15View = new Days15View(mContext);
        return day15View;
    }

    @Override
    public void onBindViewData(ForecastDaysCard data) {
        // Sends the day list held in forecastDayList, along with the time zone, sunrise, sunset
        // and city id. It then asks for the title ad for the same city.
        day15View.setForecastData(data.forecastDayList.mForecastDay, data.timeZone, data.sunRise, data.sunSet, data.cityId);
        MJLogger.d("15days_title_icon", "from onBindViewData请求");
        loadTitleAdData(data.cityId);
    }

    private void initViews() {

    }

    @Override
    public void onBindView(View view) {

    }

}
