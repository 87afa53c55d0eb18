/*
 * Matches the tide answer for the city's point to the forecast days by calendar date. getBriefTide
 * checks its inputs, sends the city's id and coordinates, and hands the answer to byForecastDay
 * with the city's time zone; a null from there, a failed request or missing inputs all end in
 * loadTideFailed. The forecast days given to the constructor fix the list's length and order.
 */
package com.dradenix.index;

import androidx.annotation.NonNull;

import com.dradenix.http.index.TideBriefRequest;
import com.dradenix.http.index.TideBriefResp;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Loads the tides of the city for the forecast days: one DailyTideBriefInfo per forecast day, in
 * the days' order, empty for a day the answer lacks. An answer without any tide is a failure.
 */
public class TidePresenter {

    public interface TideCallBack {
        void loadTideSuccess(List<DailyTideBriefInfo> tideBriefInfoList);

        void loadTideFailed();
    }

    private final TideCallBack callBack;
    private final List<ForecastDayList.ForecastDay> forecastDays;

    public TidePresenter(TideCallBack callBack, List<ForecastDayList.ForecastDay> forecastDays) {
        this.callBack = callBack;
        this.forecastDays = forecastDays;
    }

    public void getBriefTide(Detail detail) {
        // Without a city or any forecast day there is nothing to match, so failure is reported at
        // once and no request is sent.
        if (detail == null || forecastDays == null || forecastDays.isEmpty()) {
            callBack.loadTideFailed();
            return;
        }
        final TimeZone zone = detail.getTimeZone();
        new TideBriefRequest(detail.mCityId, detail.lat, detail.lon).execute(new MJSimpleCallback<TideBriefResp>() {
            @Override
            protected void onSuccess(TideBriefResp resp) {
                List<DailyTideBriefInfo> list = byForecastDay(resp, zone);
                if (list == null) {
                    callBack.loadTideFailed();
                } else {
                    callBack.loadTideSuccess(list);
                }
            }

            @Override
            protected void onFailed(int code, @NonNull String desc) {
                callBack.loadTideFailed();
            }
        });
    }

    /**
     * With three forecast days and tides only for the second date, the list holds three entries,
     * the first and third empty, and is returned; with no date matched it is null.
     */
    List<DailyTideBriefInfo> byForecastDay(TideBriefResp resp, TimeZone zone) {
        if (resp == null || resp.days == null) {
            return null;
        }
        // Each forecast day's timestamp becomes a calendar date in the city's zone so it can equal
        // the answer's date strings; without a zone the device's default zone is used.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        if (zone != null) {
            dayFormat.setTimeZone(zone);
        }
        List<DailyTideBriefInfo> list = new ArrayList<>();
        boolean any = false;
        for (ForecastDayList.ForecastDay day : forecastDays) {
            String date = dayFormat.format(new Date(day.mPredictDate));
            DailyTideBriefInfo info = new DailyTideBriefInfo();
            for (TideBriefResp.Day tideDay : resp.days) {
                // Every answer day with this date is taken, so a date listed twice adds both days'
                // tides and the later one's baseline wins.
                if (tideDay != null && date.equals(tideDay.date) && tideDay.tides != null) {
                    info.baseline = tideDay.baseline;
                    for (TideBriefResp.Tide tide : tideDay.tides) {
                        TideRangeData range = new TideRangeData();
                        range.dayDate = tideDay.date;
                        range.date = tide.time;
                        range.level = tide.height;
                        info.tideRanges.add(range);
                    }
                }
            }
            // Remembers whether at least one day got a tide.
            any |= !info.tideRanges.isEmpty();
            list.add(info);
        }
        return any ? list : null;
    }
}
