/*
 * Keeps the state of a weather-correction flow and builds the icon choices shown for it. The old
 * and new weather IDs, temperature, correction ID and last correction time go to preferences,
 * while the last feedback payload is saved as JSON in the app's external cache. The icon list has
 * a day or a night variant, picked from the current location's weather, and its rain and snow
 * entries carry sub-options. The position and ID lookups read that shared list, so
 * getWeatherIconModels or setWeatherIconModels must fill it first.
 */
package com.dradenix.mjweathercorrect.model;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.entity.ShortFeed;
import com.dradenix.mjweathercorrect.R;
import com.dradenix.mjweathercorrect.model.WeatherCorrectPreferences.KeyConstant;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class WeatherCorrectModel {
    private WeatherCorrectPreferences preferences;
    /**
     * Shared by the load methods, which only append to it; getWeatherIconModels clears it first,
     * but setWeatherIconModels does not.
     */
    private List<WeatherIconModel> iconModels = new ArrayList<>();

    public WeatherCorrectModel(Context context) {
        preferences = new WeatherCorrectPreferences(context);
    }

    /**
     * Minutes left in the 15-minute window, with elapsed time truncated to whole minutes. For
     * example, a correction 4 min 50 s ago gives 15 - 4 = 11. If no time was ever saved, the
     * default 0 makes the elapsed time huge and the result a large negative number.
     */
    public int getRemainTime() {
        int iSCorrectIntervalTime = 15;
        return iSCorrectIntervalTime - (int) ((System.currentTimeMillis() - getLastCorrectTime()) / 1000 / 60);
    }

    /**
     * The window is 15 * 60 * 1000 = 900000 ms. Because of abs, a saved time up to 15 minutes in
     * the future, as after a clock change, also counts as inside.
     */
    public boolean isIn15Minute() {
        return Math.abs(System.currentTimeMillis() - getLastCorrectTime()) < 15 * 60 * 1000;
    }

    public void saveLastCorrectOldWID(int wid) {
        preferences.setInt(KeyConstant.WEATHER_NEW_CORRECT_OLD_WID, wid);
    }

    public void saveLastCorrectNewWID(int wid) {
        preferences.setInt(KeyConstant.WEATHER_NEW_CORRECT_NEW_WID, wid);
    }

    public void saveLastCorrectTemp(int temp) {
        preferences.setInt(KeyConstant.WEATHER_NEW_CORRECT_TEMP, temp);
    }

    public int getLastCorrectOldWID() {
        return preferences.getInt(KeyConstant.WEATHER_NEW_CORRECT_OLD_WID, 0);
    }

    public int getLastCorrectNewWID() {
        return preferences.getInt(KeyConstant.WEATHER_NEW_CORRECT_NEW_WID, 0);
    }

    public int getLastCorrectTemp() {
        return preferences.getInt(KeyConstant.WEATHER_NEW_CORRECT_TEMP, 0);
    }

    /**
     * Uses only the first external cache directory and returns quietly when there is none. Each
     * call overwrites feed.json, and I/O errors are printed rather than rethrown, so the caller
     * cannot tell whether the write succeeded.
     */
    public void saveLastFeedBackData(ShortFeed.Data data) {
        File[] externalStorageDir = ContextCompat.getExternalCacheDirs(AppDelegate.getAppContext());
        File file = null;
        if (externalStorageDir.length > 0) {
            file = new File(externalStorageDir[0], "feed.json");
        }
        if (file == null) {
            return;
        }

        BufferedSink sink = null;
        try {
            sink = Okio.buffer(Okio.sink(file));
            Gson gson = new Gson();
            // Serialized with Gson as UTF-8, which is the encoding getLastFeedBackData reads back
            // with readUtf8.
            sink.writeString(gson.toJson(data), Charset.forName("utf-8"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The stored epoch milliseconds are the base for isIn15Minute and getRemainTime.
     */
    public void saveFeedBackTime(){
        preferences.set(KeyConstant.WEATHER_LAST_CORRECT_TIME, System.currentTimeMillis());
    }

    /**
     * Returns null when there is no cache directory, when feed.json does not exist yet (logged as
     * FileNotFoundException) or when reading fails.
     */
    @Nullable
    public ShortFeed.Data getLastFeedBackData() {
        File[] externalStorageDir = ContextCompat.getExternalCacheDirs(AppDelegate.getAppContext());
        File file = null;
        if (externalStorageDir.length > 0) {
            file = new File(externalStorageDir[0], "feed.json");
        }
        if (file == null) {
            return null;
        }

        BufferedSource source = null;
        try {
            source = Okio.buffer(Okio.source(file));
            Gson gson = new Gson();
            return gson.fromJson(source.readUtf8(), ShortFeed.Data.class);
        } catch (FileNotFoundException e) {
            MJLogger.e("WeatherCorrectModel", e);
        } catch (IOException e) {
            MJLogger.e("WeatherCorrectModel", e);
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    MJLogger.e("WeatherCorrectModel", e);
                }
            }
        }
        return null;
    }

    public void saveCorrectID(int id) {
        preferences.setInt(KeyConstant.CORRECT_ID, id);
    }

    public int getCorrectID() {
        return preferences.getInt(KeyConstant.CORRECT_ID, 0);
    }

    /**
     * Returns 0 when saveFeedBackTime has never run.
     */
    long getLastCorrectTime() {
        return preferences.getLong(KeyConstant.WEATHER_LAST_CORRECT_TIME, 0);
    }


    /**
     * Appends the day set and then the night set without clearing. From an empty list this gives
     * 16 entries, day at positions 0 to 7 and night at 8 to 15, and every further call adds 16
     * more.
     */
    public List<WeatherIconModel> setWeatherIconModels() {
        loadDayIcons();
        loadNightIcons();
        return iconModels;
    }

    /**
     * Clears first, so the list holds exactly the 8 entries of one variant, and position lookups
     * then index that variant.
     */
    public List<WeatherIconModel> getWeatherIconModels() {
        iconModels.clear();
        if (isNowDay()) {
            loadDayIcons();
        } else {
            loadNightIcons();
        }
        return iconModels;
    }

    /**
     * When called with no sub-models, Java passes an empty array rather than null, so details
     * becomes an empty list. The null check only matters if null is passed explicitly.
     */
    private void addIconModel(int description_id, int icon_res_id, int iconID, WeatherIconModel... models) {
        WeatherIconModel iconModel = new WeatherIconModel();
        iconModel.description_id = description_id;
        iconModel.icon_res_id = icon_res_id;
        iconModel.iconID = iconID;
        iconModel.isChecked = false;
        if (models != null) {
            iconModel.details = Arrays.asList(models);
        }
        iconModels.add(iconModel);
    }

    /**
     * Builds a sub-option without adding it to iconModels; it is reachable only through its
     * parent's details.
     */
    private WeatherIconModel buildIconModel(int description_id, int icon_res_id, int iconID) {
        WeatherIconModel iconModel = new WeatherIconModel();
        iconModel.description_id = description_id;
        iconModel.icon_res_id = icon_res_id;
        iconModel.iconID = iconID;
        iconModel.isChecked = false;
        return iconModel;
    }

    private void loadDayIcons() {

        addIconModel(R.string.weather_str_0, R.drawable.w0, 0);
        addIconModel(R.string.weather_str_2, R.drawable.w2, 2);
        // Rain group with ID 204 wraps IDs 7, 8 and 9. Its last sub-entry has drawable 0 and
        // reuses the group ID 204.
        addIconModel(R.string.weather_str_rain, R.drawable.w8, 204,
                buildIconModel(R.string.weather_str_7, R.drawable.w7, 7),
                buildIconModel(R.string.weather_str_8, R.drawable.w8, 8),
                buildIconModel(R.string.weather_str_9, R.drawable.w9, 9),
                buildIconModel(R.string.weather_str_uncertainly, 0, 204)
        );
        addIconModel(R.string.weather_str_snow, R.drawable.w15, 205,
                buildIconModel(R.string.weather_str_14, R.drawable.w14, 14),
                buildIconModel(R.string.weather_str_15, R.drawable.w15, 15),
                buildIconModel(R.string.weather_str_16, R.drawable.w16, 16),
                buildIconModel(R.string.weather_str_uncertainly, 0, 205)
        );
        addIconModel(R.string.weather_str_1, R.drawable.w1, 1);
        addIconModel(R.string.weather_str_45,R.drawable.w45,45);
        addIconModel(R.string.weather_str_18, R.drawable.w18, 18);
        // Shares its label with the night entry 35; getWeatherDesc likewise maps both 29 and 35 to
        // weather_str_30.
        addIconModel(R.string.weather_str_30, R.drawable.w29, 29);
    }

    private void loadNightIcons() {

        // Differs from the day set only at positions 0, 4, 6 and 7 (IDs 30, 31, 32, 35 instead of
        // 0, 1, 18, 29). The other entries and the groups stay at the same positions in both
        // variants.
        addIconModel(R.string.weather_str_0, R.drawable.w30, 30);
        addIconModel(R.string.weather_str_2, R.drawable.w2, 2);
        addIconModel(R.string.weather_str_rain, R.drawable.w8, 204,
                buildIconModel(R.string.weather_str_7, R.drawable.w7, 7),
                buildIconModel(R.string.weather_str_8, R.drawable.w8, 8),
                buildIconModel(R.string.weather_str_9, R.drawable.w9, 9),
                buildIconModel(R.string.weather_str_uncertainly, 0, 204)
        );
        addIconModel(R.string.weather_str_snow, R.drawable.w15, 205,
                buildIconModel(R.string.weather_str_14, R.drawable.w14, 14),
                buildIconModel(R.string.weather_str_15, R.drawable.w15, 15),
                buildIconModel(R.string.weather_str_16, R.drawable.w16, 16),
                buildIconModel(R.string.weather_str_uncertainly, 0, 205)
        );
        addIconModel(R.string.weather_str_31, R.drawable.w31, 31);
        addIconModel(R.string.weather_str_45,R.drawable.w45,45);
        addIconModel(R.string.weather_str_32, R.drawable.w32, 32);
        addIconModel(R.string.weather_str_30, R.drawable.w35, 35);
    }


    /**
     * Looks up the weather of the location area and falls back to day when there is no weather or
     * detail.
     */
    public boolean isNowDay() {
        Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getLocationArea());
        if (weather != null && weather.mDetail != null)
            return weather.mDetail.isDay();
        return true;
    }

    /**
     * Indexes top-level entries only; a position past the list's end throws
     * IndexOutOfBoundsException.
     */
    public int getWeatherIdByPos(int pos) {
        return iconModels.get(pos).iconID;
    }

    public int getWeatherDescResourceIdByPos(int pos) {
        return iconModels.get(pos).description_id;
    }

    /**
     * The argument is matched as a weather ID, not a position. Each top-level entry is checked and
     * then its details, and the first match wins. For example, 8 skips the rain group (204) and
     * sub-entry 7, then matches sub-entry 8 and gives R.drawable.w8. A matched detail with
     * drawable 0 takes its parent's drawable. The result is -1 when nothing matches, including on
     * an empty list.
     */
    public int getWeatherResIdByPos(int wid) {
        for (WeatherIconModel iconModel : iconModels) {
            if (iconModel.iconID == wid) {
                return iconModel.icon_res_id;
            } else if (iconModel.details != null) {
                for (WeatherIconModel detailModel : iconModel.details) {
                    if (detailModel.iconID == wid) {
                        return detailModel.icon_res_id != 0 ?
                                detailModel.icon_res_id : iconModel.icon_res_id;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 默认只有几种天气，天气描述必须选择相对应的类型
     */
    public static int getWeatherDesc(int wID) {
        // Day and night IDs share labels in pairs: 0 and 30 give weather_str_0, 1 and 31 give
        // weather_str_31, and 18 and 32 give weather_str_32. Any ID not listed gives -1.
        switch (wID) {
            case 0:
                return R.string.weather_str_0;
            case 1:
                return R.string.weather_str_31;
            case 2:
                return R.string.weather_str_2;
            case 7:
                return R.string.weather_str_7;
            case 8:
                return R.string.weather_str_8;
            case 9:
                return R.string.weather_str_9;
            case 14:
                return R.string.weather_str_14;
            case 15:
                return R.string.weather_str_15;
            case 16:
                return R.string.weather_str_16;
            case 18:
                return R.string.weather_str_32;
            case 29:
            case 35:
                return R.string.weather_str_30;
            case 30:
                return R.string.weather_str_0;
            case 31:
                return R.string.weather_str_31;
            case 32:
                return R.string.weather_str_32;
            case 45:
                return R.string.weather_str_45;
            case 204:
                return R.string.weather_str_rain;
            case 205:
                return R.string.weather_str_snow;
            default:
                return -1;

        }
    }
}
