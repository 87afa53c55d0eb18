/*
 * Provides shared weather-widget view logic for size-specific subclasses. Subclasses draw through
 * updateView and updateBackgraoundLayer. The shared helpers check that a current area and a
 * weather object exist, pick the time shown as the update time, and show or hide the
 * short-forecast line. Short-forecast data counts only for the located city, only when it is less
 * than two hours old, and only while the stored preference for short-data updates is on.
 */
package com.dradenix.appwidget.original;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.core.MJRemoteViews;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;

import java.util.Date;

public abstract class ViewRemoteViews extends MJRemoteViews {

    private static final String TAG = "ViewRemoteViews";

    // 两小时（毫秒），短时数据的有效期
    private static final long HOUR_2 = 2 * 60 * 60 * 1000;

    /**
     * The layout id and provider class go straight to MJRemoteViews.
     */
    public ViewRemoteViews(Context context, int layoutId, Class<? extends MJAppWidgetProvider> clazz) {
        super(context, layoutId, clazz);
    }

    /**
     * Each size subclass fills its views for the given widget id here; the update strategies call
     * it before pushing the views.
     */
    public abstract void updateView(Context context, int widgetId);

    /**
     * Returns true only when MJAreaManager reports a current area and the weather is non-null.
     * Each failing case is logged under the subclass's simple name.
     */
    protected boolean checkData(Weather mWeather) {
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        boolean result = false;
        if (null == areaInfo) {
            MJLogger.e(this.getClass().getSimpleName(), "-1 == cityID");
        } else if (null == mWeather) {
            MJLogger.e(this.getClass().getSimpleName(), "weather == null");
        } else {
            result = true;
        }
        // The weather is logged whenever it is non-null, even if the check failed because there is
        // no current area.
        if (null != mWeather) {
            MJLogger.i(TAG, "checkData Weather " + mWeather.toString());
        }
        return result;
    }

    /**
     * The daytime window is half-open: with sunrise 06:00 and sunset 18:00, exactly 06:00 is day
     * and exactly 18:00 is night.
     */
    protected boolean isDayTime(Date sysTime, Date sunrise, Date sunset) {
        return (sysTime.getTime() >= sunrise.getTime()) && (sysTime.getTime() < sunset.getTime());
    }

    protected void updateShortDesp(Context mContext, Weather mWeather) {

        // The two-argument form always uses the default description when no banner can be shown.
        updateShortDesp(mContext, mWeather, true);
    }

    /**
     * Writes the update-time text only when checkData passes; otherwise the view keeps its
     * previous text.
     */
    protected void updateWeatherTime(Context mContext, Weather mWeather) {
        if (checkData(mWeather)) {
            Date date = new Date();
            if (mWeather != null) {
                Detail detail;
                ShortDataResp.RadarData shortData;
                // Short-data time is used only for the located city with non-null percent data, an
                // enabled preference, and an age under HOUR_2 (7,200,000 ms). Data 90 minutes old
                // (5,400,000 ms) qualifies; data 2 hours old does not.
                if (mWeather.isLocation()
                        && (detail = mWeather.mDetail) != null
                        && (shortData = detail.mShortData) != null
                        && shortData.percent != null
                        && System.currentTimeMillis() - mWeather.mDetail.mShortData.timestamp < HOUR_2
                        && new ProcessPrefer().getShortDataUpdateStatus()) {// 短时预报
                    date.setTime(mWeather.mDetail.mShortData.timestamp);
                } else {
                    // The fallback prefers the condition's update time and uses the weather's own
                    // update time only when the detail or the condition is null.
                    Detail conditionDetail = mWeather.mDetail;
                    Condition condition;
                    if (conditionDetail != null && (condition = conditionDetail.mCondition) != null) {
                        date.setTime(condition.mUpdatetime);
                    } else {
                        date.setTime(mWeather.mUpdatetime);
                    }
                }
            }
            // The formatted time is followed by the update_time_des string in tv_update_time.
            String timeStr = DateFormatTool.formatTimeForAppWidget(date);
            setTextViewText(R.id.tv_update_time, timeStr + mContext.getString(R.string.update_time_des));
        }
    }

    /**
     * The short line is shown only when mHasShort is exactly 1. A banner also needs rcCode 0,
     * non-null percent, data newer than two hours, the preference on, and non-empty banner text.
     */
    protected void updateShortDesp(Context mContext, Weather mWeather, boolean usedef) {
        /**
         * 1.判断数据是定位城市且有短时数据。 2.短时数据有效且有banner时，显示banner。 3.
         * 否则按usedef显示默认短时描述或隐藏
         */
        if ((mWeather != null) && (mWeather.mDetail != null) && mWeather.isLocation() && mWeather.mDetail.mHasShort == 1) {
            // The view is made visible first; the final else branch can still hide it again when
            // usedef is false.
            setViewVisibility(R.id.tv_short_weather, View.VISIBLE);
            ShortDataResp.RadarData data = mWeather.mDetail.mShortData;
            if ((data != null) && (data.rcCode == 0) && (data.percent != null)
                    && System.currentTimeMillis() - mWeather.mDetail.mShortData.timestamp < HOUR_2
                    && new ProcessPrefer().getShortDataUpdateStatus()
                    && !TextUtils.isEmpty(data.banner)) {
                setTextViewText(R.id.tv_short_weather, data.banner);
            } else if (usedef) {
                setTextViewText(R.id.tv_short_weather, mContext.getString(R.string.short_forecast_des));
            } else {
                setViewVisibility(R.id.tv_short_weather, View.GONE);
            }
        } else {
            setViewVisibility(R.id.tv_short_weather, View.GONE);
        }
    }

    /**
     * Subclasses draw their background layer here, using only the context.
     */
    protected abstract void updateBackgraoundLayer(Context mContext);

    @Override
    public String getName() {
        // All subclasses share this name unless they override it.
        return "ViewRemoteViews";
    }

}
