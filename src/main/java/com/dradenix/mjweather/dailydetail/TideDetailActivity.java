/*
 * Fetches tide data for a city from its id and coordinates and shows one day of it. loadTides
 * reads the area from the intent and prefers the cached weather's detail for id, latitude and
 * longitude. On success, dayOf picks the day matching the intent's date. showDay then turns each
 * tide into a curve point and a text row, or shows the empty view when no day matches. A failed
 * request shows a server error view whose tap runs loadTides again.
 */
package com.dradenix.mjweather.dailydetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.base.MJActivity;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.index.TideBriefRequest;
import com.dradenix.http.index.TideBriefResp;
import com.dradenix.index.TideRangeData;
import com.dradenix.index.view.TideTrendViewNew;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.ArrayList;

import moji.com.mjweather.R;

/**
 * The tides of one day at a city, opened with the day ("date", yyyy-MM-dd), its weekday ("week"),
 * the city's name ("city") and area ("areaInfo"): the day's tide curve around its base height and
 * each high and low tide with its time and height.
 */
public class TideDetailActivity extends MJActivity {

    private MJMultipleStatusLayout statusLayout;
    private TideTrendViewNew trendView;
    private LinearLayout tideList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tide_detail);
        MJTitleBar titleBar = findViewById(R.id.tide_title_bar);
        statusLayout = findViewById(R.id.tide_status_layout);
        trendView = findViewById(R.id.tide_trend_view);
        tideList = findViewById(R.id.tide_list);
        String city = getIntent().getStringExtra("city");
        // An empty or missing city name falls back to the generic tide title.
        titleBar.setTitleText(TextUtils.isEmpty(city) ? getString(R.string.tide_title) : city);
        titleBar.setSubTitleText(getIntent().getStringExtra("date") + " " + getIntent().getStringExtra("week"));
        loadTides();
    }

    /** Asks the tides of the city at its place (from its weather, when the city has one). */
    private void loadTides() {
        statusLayout.showLoadingView();
        AreaInfo area = getIntent().getParcelableExtra("areaInfo");
        Weather weather = WeatherProvider.getInstance().getWeather(area);
        Detail detail = weather == null ? null : weather.mDetail;
        // The weather detail's city id comes first; without weather the area's id is used, and
        // without an area 0. Latitude and longitude are 0 whenever there is no detail.
        long cityId = detail != null ? detail.mCityId : (area == null ? 0 : area.cityId);
        new TideBriefRequest(cityId, detail == null ? 0 : detail.lat, detail == null ? 0 : detail.lon)
                .execute(new MJSimpleCallback<TideBriefResp>() {
                    @Override
                    protected void onSuccess(TideBriefResp resp) {
                        showDay(dayOf(resp, getIntent().getStringExtra("date")));
                    }

                    @Override
                    protected void onFailed(int code, @NonNull String desc) {
                        statusLayout.showServerErrorView(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retrying runs loadTides again, which first switches back to the
                                // loading view.
                                loadTides();
                            }
                        });
                    }
                });
    }

    private static TideBriefResp.Day dayOf(TideBriefResp resp, String date) {
        if (resp != null && resp.days != null) {
            for (TideBriefResp.Day day : resp.days) {
                // A day counts only when its date matches exactly and it has at least one tide, so
                // a matching day with an empty tide list leads to the empty view.
                if (day != null && day.date != null && day.date.equals(date) && day.tides != null && !day.tides.isEmpty()) {
                    return day;
                }
            }
        }
        return null;
    }

    private void showDay(TideBriefResp.Day day) {
        if (day == null) {
            statusLayout.showEmptyView();
            return;
        }
        ArrayList<TideRangeData> ranges = new ArrayList<>();
        // Old rows are removed first so repeated loads do not stack rows.
        tideList.removeAllViews();
        for (TideBriefResp.Tide tide : day.tides) {
            TideRangeData range = new TideRangeData();
            range.dayDate = day.date;
            range.date = tide.time;
            range.level = tide.height;
            ranges.add(range);
            // A tide above the base height is a high tide, one below it a low tide.
            TextView row = new TextView(this);
            // A height equal to the baseline counts as a low tide: with baseline 1.2, a height of
            // 1.2 is shown as low.
            row.setText(getString(R.string.tide_row, tide.time,
                    getString(tide.height > day.baseline ? R.string.high_tide : R.string.low_tide), tide.height));
            tideList.addView(row);
        }
        // The curve receives all the points together with the baseline, after every row has been
        // built.
        trendView.setDataToView(ranges, day.baseline);
        statusLayout.showContentView();
    }
}
