/*
 * Fills a daily forecast's moon panel. It binds the panel's child views and fetches an IPhaseAPI
 * asynchronously. Once the API arrives, it computes the phase text, phase angle and
 * moonrise/moonset for the forecast day at the weather location. It then shows the rise and set
 * times, their day offsets and, on the matching day, the moon's position along its arc.
 * Coordinates come from the stored location for a located city, otherwise from the weather detail,
 * and all time arithmetic uses the weather detail's time zone. Invalid input or any thrown error
 * while rendering hides the panel, and a tap on the touch area opens the lunar phase page and
 * records a click event.
 */
package com.dradenix.mjstargaze.presenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.dradenix.api.APIListener;
import com.dradenix.api.APIManager;
import com.dradenix.base.LunarPhaseSimpleBlurView;
import com.dradenix.iapi.phase.IPhaseAPI;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.mjstargaze.R;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.sun.SunriseView;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import kotlin.Pair;

public class MoonPhaseControl implements View.OnClickListener {


    /**
     * Both labels are resolved once per instance and reused as prefixes for the formatted rise and
     * set times.
     */
    private final String moonriseLabel = DeviceTool.getStringById(R.string.phase_moonrise_label);
    private final String moonsetLabel = DeviceTool.getStringById(R.string.phase_moonset_label);

    private LunarPhaseSimpleBlurView blurView;
    private TextView detailText;
    private SunriseView sunriseView;
    private TextView sunriseTimeText;
    private TextView sunsetTimeText;
    private TextView riseDurationText;
    private TextView setDurationText;


    /**
     * A 24-hour formatter reused by every render; updateRiseSet resets its time zone to the
     * weather's zone before each use, so times show on the city's local clock rather than the
     * device's.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * 生成月相视图
     *
     * @param weather     天气
     * @param moonLayout  布局
     */
    public void createMoonPhaseView(final Weather weather, final ForecastDayList.ForecastDay priedictDate, View moonLayout) {
        // View lookups run synchronously on the caller's thread, so the fields are bound before
        // the asynchronous callback can read them; if the panel or a child is missing, the thrown
        // error is logged below and no API request is made.
        try {
            final ConstraintLayout moonPhaseLayout = (ConstraintLayout) moonLayout.findViewById(R.id.daily_moon_phase);
            ImageView mMoreArrowView = moonPhaseLayout.findViewById(R.id.daily_moon_phase_right_arrow);
            mMoreArrowView.setImageDrawable(new MJStateDrawable(R.drawable.more_arrow_icon));
            // Only this touch area, not the whole panel, routes taps to onClick.
            moonPhaseLayout.findViewById(R.id.daily_moon_phase_touch_area).setOnClickListener(this);
            blurView = moonPhaseLayout.findViewById(R.id.daily_moon_phase_img_blur);
            detailText = moonPhaseLayout.findViewById(R.id.daily_moon_phase_detail);
            sunriseView = moonPhaseLayout.findViewById(R.id.daily_moon_phase_sunriseView);
            sunriseTimeText = moonPhaseLayout.findViewById(R.id.daily_moon_phase_sunrise_time);
            sunsetTimeText = moonPhaseLayout.findViewById(R.id.daily_moon_phase_sunset_time);
            riseDurationText = moonPhaseLayout.findViewById(R.id.daily_moon_phase_rise_duration_value);
            setDurationText = moonPhaseLayout.findViewById(R.id.daily_moon_phase_moonset_duration_value);
            // The phase API arrives later; the panel is made visible just before rendering and
            // hidden again if rendering throws or the API cannot be obtained.
            APIManager.getAsync(IPhaseAPI.class, new APIListener<IPhaseAPI>() {
                @Override
                public void onSuccess(IPhaseAPI iPhaseAPI) {
                    try {
                        moonPhaseLayout.setVisibility(View.VISIBLE);
                        renderMoonPhase(weather, priedictDate, moonPhaseLayout, iPhaseAPI);
                    } catch (Throwable e) {
                        moonPhaseLayout.setVisibility(View.GONE);
                        MJLogger.e("MoonPhaseControl", e);
                    }
                }

                @Override
                public void onFailed(int i) {
                    moonPhaseLayout.setVisibility(View.GONE);
                }
            });
        } catch (Throwable e) {
            MJLogger.e("MoonPhaseControl", e);
        }

    }

    @Override
    public void onClick(View v) {
        // Opens the lunar phase page with open_from set to 2 and then logs the click event; no
        // date is passed with the route.
        MJRouter.getInstance().build("lunarPhase/main").withInt("open_from", 2).start(v.getContext());//打开主页面
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FORCASTDETAIL_MOREMOON_CLICK);
    }

    private void renderMoonPhase(Weather weather, ForecastDayList.ForecastDay priedictDate, ConstraintLayout moonPhaseLayout, IPhaseAPI iPhaseAPI) {
        // With no layout there is nothing to show or hide, so the method returns without touching
        // visibility.
        if (moonPhaseLayout == null) {
            return;
        }
        LatLng latLng = getLatLng(weather);
        // Hides the panel on any missing input, or when the coordinates fail validation, for
        // example when getLatLng found nothing usable and returned null.
        if (weather == null || weather.mDetail == null || priedictDate == null || iPhaseAPI == null
                || latLng == null || !LocationUtil.isLatLanValid(latLng.getLatitude(), latLng.getLongitude())) {
            moonPhaseLayout.setVisibility(View.GONE);
            return;
        }

        // Chooses the instant the phase is computed for: if the forecast day has today's
        // day-of-year in the weather's zone, the current moment is used; any other day is pinned
        // to 12:00:00.000 local time, so a forecast stamp for tomorrow 00:00 becomes tomorrow
        // 12:00.
        final long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance(weather.mDetail.getTimeZone());
        calendar.setTimeInMillis(now);
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(priedictDate.mPredictDate);
        if (today == calendar.get(Calendar.DAY_OF_YEAR)) {
            //首日，也需要内插值
            calendar.setTimeInMillis(now);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        //月相
        String phaseString = iPhaseAPI.getPhaseString(latLng.getLatitude(), latLng.getLongitude(), calendar);
        detailText.setText(phaseString);

        //月亮角度
        Double phaseAngle = iPhaseAPI.getPhaseAngle(latLng.getLatitude(), latLng.getLongitude(), calendar);
        // The same calendar feeds all three API calls, so the phase text, angle and rise/set times
        // describe one instant; the angle goes to the blurred moon image together with a fixed
        // first argument.
        blurView.updateData(0.49414062F, phaseAngle.floatValue());

        // A null pair means no rise/set was returned; updateRiseSet then shows bare labels and
        // updateSunAnim does nothing.
        Pair<Long, Long> riseAndSet = iPhaseAPI.getMoonRiseAndSet(latLng.getLatitude(), latLng.getLongitude(), calendar);
        updateRiseSet(weather, priedictDate, riseAndSet);
        // updateSunAnim moves this calendar to other instants, so it must run after the last API
        // call that reads it.
        updateSunAnim(riseAndSet, calendar, now, priedictDate.mPredictDate);
    }

    /**
     * 获取经纬度
     * 优先级 定位坐标 > 天气详情坐标
     */
    private LatLng getLatLng(Weather weather) {
        // For a located city, the stored history location wins when LocationUtil accepts it;
        // otherwise the detail's coordinates are used only if valid, and the result stays null if
        // neither qualifies.
        LatLng mLatlng = null;
        if (weather == null || weather.mDetail == null) {
            return mLatlng;
        }
        if (weather.isLocation()) {
            MJLocation historyLocation = HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.MOJI_V3_LOCATION);
            if (historyLocation != null && LocationUtil.isAmapSuccess(historyLocation)) {
                //高德经纬度有效
                mLatlng = new LatLng(historyLocation.getLatitude(), historyLocation.getLongitude());
            } else if (weather.mDetail != null && LocationUtil.isLatLanValid(weather.mDetail.lat, weather.mDetail.lon)) {
                mLatlng = new LatLng(weather.mDetail.lat, weather.mDetail.lon);
            }
        } else {
            // A city that is not the located one uses its detail coordinates unchecked;
            // renderMoonPhase validates them afterwards.
            mLatlng = new LatLng(weather.mDetail.lat, weather.mDetail.lon);
        }
        return mLatlng;
    }


    /**
     * 更新升降时间，时长
     *
     * @param weather      天气
     * @param riseAndSet   月出月落
     */
    private void updateRiseSet(Weather weather, ForecastDayList.ForecastDay forecastDay, Pair<Long, Long> riseAndSet) {
        String moonrise = "";
        String mmoonset = "";
        String riseDuration = "";
        String setDuration = "";
        // Times are formatted in the weather's zone, so they agree with the day boundaries that
        // formatDayOffset uses.
        timeFormat.setTimeZone(weather.mDetail.getTimeZone());
        if (riseAndSet == null) {
            moonrise = moonriseLabel;
            mmoonset = moonsetLabel;
        } else {
            moonrise = moonriseLabel + " " + timeFormat.format(riseAndSet.getFirst());
            mmoonset = moonsetLabel + " " + timeFormat.format(riseAndSet.getSecond());

            // Each offset counts calendar days between the forecast day and the event; for
            // example, a moonset at 03:10 the morning after the forecast day gives "+1", and a
            // same-day event gives an empty string.
            riseDuration = formatDayOffset(forecastDay.mPredictDate, riseAndSet.getFirst(), weather.mDetail.getTimeZone());
            setDuration = formatDayOffset(forecastDay.mPredictDate, riseAndSet.getSecond(), weather.mDetail.getTimeZone());
        }

        sunriseTimeText.setText(moonrise);
        sunsetTimeText.setText(mmoonset);

        // An empty offset makes its view INVISIBLE rather than GONE, so the view still holds its
        // place in the layout.
        if (TextUtils.isEmpty(riseDuration)) {
            riseDurationText.setText("");
            riseDurationText.setVisibility(View.INVISIBLE);
        } else {
            riseDurationText.setVisibility(View.VISIBLE);
            riseDurationText.setText(riseDuration);
        }

        if (TextUtils.isEmpty(setDuration)) {
            setDurationText.setText("");
            setDurationText.setVisibility(View.INVISIBLE);
        } else {
            setDurationText.setVisibility(View.VISIBLE);
            setDurationText.setText(setDuration);
        }

    }

    /**
     * 更新动画
     */
    private void updateSunAnim(Pair<Long, Long> riseAndSet, Calendar calendar, long now, long forecastDayTimeStamp) {
        // Without rise and set times, the arc keeps whatever state it already had.
        if (riseAndSet == null) {
            return;
        }
        int nowDay = 0;
        int forecastDay = 0;
        //当前天
        calendar.setTimeInMillis(now);
        nowDay = calendar.get(Calendar.DAY_OF_MONTH);

        //升起天
        calendar.setTimeInMillis(riseAndSet.getFirst());

        //降落天
        calendar.setTimeInMillis(riseAndSet.getSecond());

        //预报天
        calendar.setTimeInMillis(forecastDayTimeStamp);
        forecastDay = calendar.get(Calendar.DAY_OF_MONTH);

        //判断时间是否在同一天 是才显示
        if (nowDay == forecastDay) {
            if (now < riseAndSet.getFirst()) {
                sunriseView.sunAnim(0f, R.drawable.daily_detail_moon_up, true);
            } else if (now > riseAndSet.getSecond()) {
                sunriseView.sunAnim(1f, R.drawable.daily_detail_moon_up, true);
            } else {
                //处于升月 降月之间
                float percent = (now - riseAndSet.getFirst()) / (float) (riseAndSet.getSecond() - riseAndSet.getFirst());
                sunriseView.sunAnim(percent, R.drawable.daily_detail_moon_icon, true);
            }
        }

    }

    /**
     * 获取日期偏移量字符串
     */
    private String formatDayOffset(Long base, Long target, TimeZone timeZone) {

        // Both instants are truncated to local midnight before subtracting, and rounding after
        // dividing by 86,400,000 ms keeps a 23- or 25-hour daylight-saving day at a whole day;
        // plain truncation of -23h / 24h would give 0 instead of -1.
        long baseStartOfDay = getStartOfDay(base, timeZone).getTimeInMillis();
        long targetStartOfDay = getStartOfDay(target, timeZone).getTimeInMillis();
        int delt = (int) Math.round((targetStartOfDay - baseStartOfDay) / (double) (1000 * 24 * 60 * 60));
        if (delt > 0) {
            return "+" + delt;
        } else if (delt < 0) {
            return "" + delt;
        }
        return "";
    }

    private Calendar getStartOfDay(Long dayInMills, TimeZone timeZone) {
        // Returns a new calendar in the given zone, set to 00:00:00.000 of the day that contains
        // the instant.
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(dayInMills);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
