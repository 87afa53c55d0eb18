/*
 * Fills a daily forecast's moon panel and, on a tap, opens the lunar phase page, passing the
 * forecast date along when it is not today. createMoonPhaseView must run first: it creates the
 * shared calendar, stores the forecast day and zones the calendar, and onClick reads all three
 * through isSameDay. After binding the child views, it fetches an IPhaseAPI asynchronously. It
 * then renders the phase text, phase angle and rise/set times with day offsets, plus the moon's
 * position along its arc on the matching day, all in the weather detail's time zone. Invalid input
 * or any thrown error while rendering hides the panel.
 */
package com.dradenix.mjstargaze.presenter;

import android.text.TextUtils;
import android.view.View;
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
import com.dradenix.sun.MoonPhaseView;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import kotlin.Pair;

public class NewMoonPhaseControl implements View.OnClickListener {

    /**
     * Both labels are resolved once per instance and used as prefixes for the formatted rise and
     * set times.
     */
    private final String moonriseLabel = DeviceTool.getStringById(R.string.phase_moonrise_label);
    private final String moonsetLabel = DeviceTool.getStringById(R.string.phase_moonset_label);

    private LunarPhaseSimpleBlurView blurView;
    private TextView detailText;
    private MoonPhaseView moonPhaseView;
    /**
     * The shared calendar is created in createMoonPhaseView and zoned by updateTimeZone; only
     * isSameDay reads it, because renderMoonPhase works on a local calendar of its own.
     */
    private Calendar calendar;
    /**
     * Holds the weather detail's zone, or the device default when the weather or its detail is
     * null.
     */
    private TimeZone timeZone;
    /**
     * Kept so onClick can still read the forecast date after rendering has finished.
     */
    private ForecastDayList.ForecastDay forecastDay;
    private TextView sunriseTimeText;
    private TextView sunsetTimeText;
    private TextView riseDurationText;
    private TextView setDurationText;

    /**
     * A 24-hour formatter whose zone updateRiseSet resets to the weather's zone before every use.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");


    /**
     * Writes the zone into the calendar, so it must only be called after the calendar has been
     * created.
     */
    private void updateTimeZone(Weather weather) {
        if (weather != null && weather.mDetail != null) {
            timeZone = weather.mDetail.getTimeZone();
        } else {
            timeZone = TimeZone.getDefault();
        }
        calendar.setTimeZone(timeZone);
    }

    /**
     * 生成月相视图
     *
     * @param weather     天气
     * @param moonLayout  布局
     */
    public void createMoonPhaseView(final Weather weather, final ForecastDayList.ForecastDay priedictDate, View moonLayout) {
        // Order matters: the calendar must exist before updateTimeZone sets its zone, and these
        // fields are set before the try so onClick has them even if view binding later throws.
        calendar = Calendar.getInstance();
        forecastDay = priedictDate;
        updateTimeZone(weather);
        try {
            final ConstraintLayout moonPhaseLayout = (ConstraintLayout) moonLayout.findViewById(R.id.daily_moon_phase);
            // The whole panel is the tap target.
            moonPhaseLayout.setOnClickListener(this);

            blurView = moonPhaseLayout.findViewById(R.id.daily_moon_phase_img_blur);
            detailText = moonPhaseLayout.findViewById(R.id.daily_moon_phase_detail);
            moonPhaseView = moonPhaseLayout.findViewById(R.id.daily_moon_phase_sunriseView);
            sunriseTimeText = moonPhaseLayout.findViewById(R.id.daily_moon_phase_sunrise_time);
            sunsetTimeText = moonPhaseLayout.findViewById(R.id.daily_moon_phase_sunset_time);
            riseDurationText = moonPhaseLayout.findViewById(R.id.daily_moon_phase_rise_duration_value);
            setDurationText = moonPhaseLayout.findViewById(R.id.daily_moon_phase_moonset_duration_value);
            // The phase API arrives later; the panel is shown just before rendering and hidden
            // again if rendering throws or the API cannot be obtained.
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
        long date = 0;
        // open_date stays 0 when there is no forecast day or its day-of-year matches today's; any
        // other forecast day, such as tomorrow, passes its own timestamp to the page.
        if(forecastDay != null && !isSameDay(forecastDay.mPredictDate)){
            date = forecastDay.mPredictDate;
        }
        MJRouter.getInstance().build("lunarPhase/main")
                .withInt("open_from", 2)
                .withLong("open_date", date)
                .start(v.getContext());//打开主页面
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FORCASTDETAIL_MOON_CK);
    }

    private void renderMoonPhase(Weather weather, ForecastDayList.ForecastDay priedictDate, ConstraintLayout moonPhaseLayout, IPhaseAPI iPhaseAPI) {
        // With no layout there is nothing to show or hide, so the method returns without touching
        // visibility.
        if (moonPhaseLayout == null) {
            return;
        }
        LatLng latLng = getLatLng(weather);
        // Hides the panel on any missing input, or when the coordinates fail validation, for
        // example when getLatLng returned null.
        if (weather == null || weather.mDetail == null || priedictDate == null || iPhaseAPI == null
                || latLng == null || !LocationUtil.isLatLanValid(latLng.getLatitude(), latLng.getLongitude())) {
            moonPhaseLayout.setVisibility(View.GONE);
            return;
        }

        // If the forecast day has today's day-of-year in the weather's zone, the phase is computed
        // for the current moment; any other day is pinned to 12:00:00.000 local, so a stamp for
        // tomorrow 00:00 becomes tomorrow 12:00.
        final long now = System.currentTimeMillis();
        // This local calendar hides the field of the same name, so rendering never moves the
        // calendar that onClick relies on.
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
        // The phase angle and a fixed first argument drive the blurred moon image; the text, angle
        // and rise/set times all use the same instant.
        blurView.updateData(0.49414062F, phaseAngle.floatValue());

        // A null pair means no rise/set was returned; updateRiseSet then shows bare labels and
        // updateSunAnim does nothing.
        Pair<Long, Long> riseAndSet = iPhaseAPI.getMoonRiseAndSet(latLng.getLatitude(), latLng.getLongitude(), calendar);
        updateRiseSet(weather, priedictDate, riseAndSet);
        // updateSunAnim moves this calendar to other instants, so it runs only after the last API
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
        // Formatting in the weather's zone keeps the shown times in line with the day boundaries
        // that formatDayOffset uses.
        timeFormat.setTimeZone(weather.mDetail.getTimeZone());
        if (riseAndSet == null) {
            moonrise = moonriseLabel;
            mmoonset = moonsetLabel;
        } else {
            moonrise = moonriseLabel + " " + timeFormat.format(riseAndSet.getFirst());
            mmoonset = moonsetLabel + " " + timeFormat.format(riseAndSet.getSecond());

            // Offsets are measured from the forecast day, so a moonset after the forecast day's
            // midnight gets "+1", and an event on the same day leaves the string empty.
            riseDuration = formatDayOffset(forecastDay.mPredictDate, riseAndSet.getFirst(), weather.mDetail.getTimeZone());
            setDuration = formatDayOffset(forecastDay.mPredictDate, riseAndSet.getSecond(), weather.mDetail.getTimeZone());
        }

        sunriseTimeText.setText(moonrise);
        sunsetTimeText.setText(mmoonset);

        // An empty offset makes its view INVISIBLE rather than GONE, so the row keeps its layout
        // space.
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
        // Without rise and set times, the arc view keeps whatever state it already had.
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
                moonPhaseView.sunAnim(0f, R.drawable.daily_detail_moon_up_new, true);
            } else if (now >= riseAndSet.getSecond()) {
                moonPhaseView.sunAnim(1f, R.drawable.daily_detail_moon_up_new, true);
            } else {
                //处于升月 降月之间
                float percent = (now - riseAndSet.getFirst()) / (float) (riseAndSet.getSecond() - riseAndSet.getFirst());
                moonPhaseView.sunAnim(percent, R.drawable.daily_detail_moon_icon_new, true);
            }
        }

    }

    /**
     * 获取日期偏移量字符串
     */
    private String formatDayOffset(Long base, Long target, TimeZone timeZone) {

        // Both instants are cut to local midnight, then divided by one day and rounded. For example, a rise on
        // D-1 at 22:00 against forecast day D gives -86,400,000 / 86,400,000 = -1, shown as "-1".
        long baseStartOfDay = getStartOfDay(base, timeZone).getTimeInMillis();
        long targetStartOfDay = getStartOfDay(target, timeZone).getTimeInMillis();
        // Rounding keeps a 23- or 25-hour daylight-saving day counted as one whole day; truncation
        // alone would turn -23h / 24h into 0.
        int delt = (int) Math.round((targetStartOfDay - baseStartOfDay) / (1000d * 24 * 60 * 60));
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

    /**
     * Compares the day-of-year of now and of the given instant, both read through the shared
     * calendar in the stored zone; each call moves that calendar, so it must not be relied on to
     * keep an earlier time.
     */
    private boolean isSameDay(long date){
        calendar.setTimeInMillis(System.currentTimeMillis());
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(date);
        int forecastDay = calendar.get(Calendar.DAY_OF_YEAR);
        return today == forecastDay;
    }
}
