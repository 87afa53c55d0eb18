/*
 * Fetches weather for an area through WeatherUpdater and hands the caller a flattened summary
 * through a success or fail callback. Whether the update succeeds or fails, the result is read
 * back from WeatherProvider, so a failed update can still deliver stored weather. toSimplyWeather
 * copies condition, temperature, wind and AQI fields and turns the wind level into text from a
 * string array.
 */
package com.dradenix.newliveview.base;

import androidx.annotation.NonNull;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.Aqi;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.util.List;

public class SimplyWeatherManager {

    private static SimplyWeatherManager instance;

    private SimplyWeatherManager() {
    }

    public synchronized static SimplyWeatherManager getInstance() {
        if (instance == null) {
            instance = new SimplyWeatherManager();
        }
        return instance;
    }

    public interface OnGainWeatherCallback {
        void onSuccess(SimplyWeather weather);

        void onFail();
    }

    /**
     * Each call starts a new WeatherUpdater, and the callback gets one result for each onSuccess
     * or onFailure the updater delivers.
     */
    public void getWeather(AreaInfo areaInfo, @NonNull OnGainWeatherCallback callback) {
        new WeatherUpdater().updateWeather(areaInfo, new WeatherUpdateListener() {


            @Override
            public void onLocated(AreaInfo areaInfo, MJLocation mjLocation) {}

            @Override
            public void onSuccess(List<Weather> list, Result result) {
                // Reads the provider's weather for the requested area rather than using the list
                // passed in.
                Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
                if (weather != null) {
                    SimplyWeather simplyWeather = toSimplyWeather(weather);
                    callback.onSuccess(simplyWeather);
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onFailure(List<AreaInfo> list, Result result) {
                // Uses the first failed area to look up stored weather, or null when the list is
                // null or empty.
                AreaInfo info = null;
                if (list != null && !list.isEmpty()) {
                    info = list.get(0);
                }
                Weather weather = WeatherProvider.getInstance().getWeather(info);
                if (weather != null) {
                    SimplyWeather simplyWeather = toSimplyWeather(weather);
                    callback.onSuccess(simplyWeather);
                } else {
                    callback.onFail();
                }
            }
        });
    }

    private SimplyWeather toSimplyWeather(Weather weather) {
        SimplyWeather simplyWeather = new SimplyWeather();
        // Requires mDetail, its mCondition and mAqi to be non-null.
        Detail detail = weather.mDetail;
        Condition condition = detail.mCondition;
        simplyWeather.w_condition = condition.mCondition;
        simplyWeather.w_icon = condition.mIcon;
        simplyWeather.w_temperature = condition.mTemperature;
        simplyWeather.w_wind_level = condition.mWindLevel;

        Aqi aqi = detail.mAqi;
        simplyWeather.w_aqi = aqi.mValue;

        // condition and temperature duplicate the w_ fields so either naming can be read.
        simplyWeather.condition = simplyWeather.w_condition;
        simplyWeather.temperature = simplyWeather.w_temperature;

        simplyWeather.aqiDescription = aqi.mDescription;
        simplyWeather.windDescription = getWindDescription(simplyWeather.w_wind_level);

        return simplyWeather;
    }

    private String getWindDescription(int windLevel) {
        String[] windStr = DeviceTool.getStringArray(R.array.wind_description);
        // The array must have at least 14 entries: level 3 reads entry 3, while -1 or 15 read
        // entry 13.
        if (windLevel < 0 || windLevel > 12) {
            // levels outside 0..12 use the fallback entry
            return windStr[13];
        }
        return windStr[windLevel];
    }



    /**
     * A non-static inner class, so each instance holds a reference to the manager that created it.
     */
    public class SimplyWeather {
        public int w_temperature;
        public String w_condition;
        public int w_wind_level;
        public int w_icon;
        public int w_aqi;
        public String condition;
        public int temperature;
        public String aqiDescription;
        public String windDescription;
    }
}
