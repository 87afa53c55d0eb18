/*
 * Refreshes the weather for the device's located area, or, in short-map mode, for a fixed point
 * stored in the area's extra field, and then fetches short-time rain data for that point. doUpdate
 * starts a single high-accuracy fix and blocks in Looper.loop. Each location callback ends by
 * calling quitLooper, so doUpdate returns only after one of them has run. The fix is kept in the
 * location field because getWeatherRequest builds the request from it, and the chosen name is kept
 * in street because saveWeather writes it into the cached detail. requestShortData reads the
 * cached weather (or shortMapWeather), sends a blocking request and writes the outcome, including
 * failure markers, back through saveWeather.
 */
package com.dradenix.weatherprovider.update;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.pb.Weather2Request;
import com.dradenix.http.sfc.ShortDataRequest;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.options.MJLocationOptions;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.listener.LocationUpdateListener;
import com.dradenix.weatherprovider.listener.LocationUpdateManager;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.shorttime.ReportToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class LocationUpdater extends BaseUpdater implements Updater {
    /**
     * The single area being updated. After a successful locate it also receives the street name,
     * city id, city name and timestamp.
     */
    private   AreaInfo area;
    /**
     * Read by getWeatherRequest, so it must be set before update() runs; both updateShortMap and
     * onLocateSuccess set it first.
     */
    private   MJLocation location;
    /**
     * Fetched again on each doUpdate; it is told about a failed fix or the located area.
     */
    private    LocationUpdateListener listener;
    /**
     * Display name chosen from the fix by updateStreetName or updatePoiStreetName; it is copied to
     * area.streetName, passed to ReportToken and written into mDetail.mStreetName by saveWeather.
     */
    private    String street;
    /** The map point's weather in short-map mode, kept apart from the location city's. */
    private Weather shortMapWeather;
    /**
     * Wraps the one area in mInfos and flags the run as a location update. Short-map mode needs
     * both the SHORT_TIME_MAP source and a non-empty extra; area.extra is read only when the
     * source matches, and otherwise the normal locating path is used.
     */
    LocationUpdater(WeatherUpdateListener updateListener, AreaInfo area, int source) {
        super(updateListener, source);
        List<AreaInfo> infos = new ArrayList<>(1);
        infos.add(area);
        this.mInfos = infos;
        this.area = area;
        this.isLocation = true;
        this.isShortMap = source == WeatherUpdater.UPDATE_TYPE.SHORT_TIME_MAP.ordinal() && !TextUtils.isEmpty(area.extra);
    }

    /** Short-map mode: the weather and short-time rain at the area's "lat@lon", with no locating. */
    private void updateShortMap() {
        String[] latLon = area.extra.split("@");
        MJLocation position = new MJLocation("short_map");
        position.setLatitude(Double.parseDouble(latLon[0]));
        position.setLongitude(Double.parseDouble(latLon[1]));
        // Set before update so that getWeatherRequest builds the request from this point instead
        // of from a fresh fix.
        location = position;
        Result result = update(mInfos);
        // shortMapWeather is private and assigned only by saveWeather, so it is non-null only
        // after a saveWeather call on this instance.
        if (result.isAllSuccess() && shortMapWeather != null && shortMapWeather.mDetail != null) {
            requestShortData(position, shortMapWeather.mDetail);
            // The listener gets the map point's weather directly, because saveWeather keeps this
            // mode's result out of the provider cache.
            if (mWeatherUpdateListener != null) {
                List<Weather> weathers = new ArrayList<>(1);
                weathers.add(shortMapWeather);
                mWeatherUpdateListener.onSuccess(weathers, result);
            }
        } else {
            failure(result);
        }
    }

    @Override
    public void doUpdate() {
        if (isShortMap) {
            updateShortMap();
            return;
        }
        // Looper.loop at the end of this method needs a prepared looper on this thread; an
        // existing looper is reused.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }


        Result result = new Result();
        // register runs before locating. Error code 4 from it resets the stored user id to "0"
        // and, if no registration time is set, records the current time in seconds (milliseconds
        // divided by 1000).
        register(result, mInfos);
        if (result.getErrorCode(area) == 4) {
            ProcessPrefer processPrefer = new ProcessPrefer();
            processPrefer.setUserID("0");
            if (processPrefer.getRegTime() == 0) {
                processPrefer.setRegTime(System.currentTimeMillis() / 1000);
            }
        }
        listener = LocationUpdateManager.getInstance().getLocationUpdateListener();
        final MJLocationManager locationManager = new MJLocationManager();
        MJLocationOptions options = new MJLocationOptions();
        options.allowMockLocation = false;
        options.forceWifiScan = false;
        // Asks for a single fix with a 15 s timeout and address data, which the street-name logic
        // reads.
        options.locationOnce = true;
        options.needAddress = true;
        options.locationTimeOut = 15 * 1000;
        options.interval = 2000;
        options.killProcess = false;
        options.mode = MJLocationOptions.MJLocationMode.High_Accuracy;
        options.needOtherData = false;
        // Every callback ends by stopping the manager and calling quitLooper; a path that skipped
        // quitLooper would leave doUpdate blocked in Looper.loop.
        locationManager.startLocation(WeatherProvider.getContext(), MJLocationSource.MOJI_V3_LOCATION, options, new MJLocationListener() {
            @Override
            public void onLocateError(MJLocation mjLocation) {

                if (listener != null) {
                    listener.onLocationFailure(mjLocation);
                }

                if (mjLocation != null) {
                    EventManager.getInstance().notifEvent(
                            EVENT_TAG.WEATHER_UPDATE_LOCATION_FAILED, String
                                    .valueOf(mjLocation.getErrorCode()));
                } else {
                    EventManager.getInstance().notifEvent(
                            EVENT_TAG.WEATHER_UPDATE_LOCATION_FAILED);
                }

                onLocated(mjLocation);
                // Maps location error codes to result codes. 12 gives 14 when system location is
                // off but coarse or fine permission is granted, otherwise 7. 13 gives 7 only when
                // system location is on and the API is below 23, otherwise 14. 97 gives 13, 4
                // gives 12, and null or any other code gives 2.
                Result result = new Result();
                if (mjLocation != null
                        && mjLocation.getErrorCode() == 12) {
                    if (!LocationUtil.isSystemLocationEnabled()
                            && (EasyPermissions.hasPermissions(AppDelegate.getAppContext(), "android.permission.ACCESS_COARSE_LOCATION")
                            || EasyPermissions.hasPermissions(AppDelegate.getAppContext(), "android.permission.ACCESS_FINE_LOCATION")))
                    {
                        result.addFailed(area, 14);
                    } else {
                        result.addFailed(area, 7);
                    }
                } else if (mjLocation != null
                        && mjLocation.getErrorCode() == 13) {
                    if (LocationUtil.isSystemLocationEnabled()
                            && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        result.addFailed(area, 7);
                    } else {
                        result.addFailed(area, 14);
                    }

                } else if (mjLocation != null && mjLocation.getErrorCode() == 97) {
                    result.addFailed(area, 13);
                } else if (mjLocation != null
                        && mjLocation.getErrorCode() == 4) {
                    result.addFailed(area, 12);
                } else {
                    result.addFailed(area, 2);
                }
                // The order is: report the failure, stop locating, then end the loop so doUpdate
                // can return.
                failure(result);
                locationManager.stopLocation();
                quitLooper();
            }

            @Override
            public void onLocateSuccess(MJLocation mjLocation) {
                if (listener != null) {
                    listener.onLastLocationArea(mjLocation);
                }
                onLocated(mjLocation);

                DefaultPrefer defaultPrefer = new DefaultPrefer();
                // The POI-based name is used when the preference asks for it, otherwise the street
                // with fallbacks; both set the street field.
                if (defaultPrefer.usePOICityName()) {
                    updatePoiStreetName(mjLocation, defaultPrefer, mjLocation.getAccuracy(), mjLocation.getLocationType());
                } else {
                    updateStreetName(mjLocation);
                }
                // 设置临时变量供mDetail更新使用
                LocationUpdater.this.location = mjLocation;
                // area.streetName gets the same name that saveWeather later puts into the cached
                // detail.
                area.streetName = LocationUpdater.this.street;

                Result retResult = update(mInfos);
                if (retResult.isAllSuccess()) {
                    Weather detail = WeatherProvider.getInstance().getWeather(area);
                    ProcessPrefer processPrefer = new ProcessPrefer();
                    boolean isShortDataSuccess = false;
                    if (detail != null && detail.mDetail != null && detail.mDetail.mHasShort != 0) {//有shorttime数据才去请求shorttime
                        // The token report runs on a pool thread, so it does not delay the
                        // short-time request, which runs synchronously here.
                        MJPools.executeWithMJThreadPool(new ReportToken(street,
                                WeatherProvider.getContext(),
                                mjLocation.getLatitude(),
                                mjLocation.getLongitude(),
                                (int) detail.mDetail.mCityId));

                        isShortDataSuccess = requestShortData(mjLocation, detail.mDetail);
                        // The short-time status is stored only when short-time data was requested;
                        // otherwise the previous stored value stays.
                        processPrefer.setShortDataUpdateStatus(isShortDataSuccess);
                    }
                    if (detail != null && detail.mDetail != null) {
                        // cityId and cityName come from the server's detail, and timestamp is the
                        // current time in milliseconds as a string; they are set before the area's
                        // weather is saved.
                        area.cityId = (int) detail.mDetail.mCityId;
                        area.cityName = detail.mDetail.mCityName;
                        area.timestamp = String.valueOf(System.currentTimeMillis());
                    }
                    saveAreaWeather(area);
                    success(retResult);

                    // isShortDataSuccess can be true only when detail and detail.mDetail are
                    // non-null, which reportShortConsistency dereferences without checking.
                    if (isShortDataSuccess) {
                        reportShortConsistency(detail, mjLocation);
                    }
                } else {
                    // Codes 15 and 17 get failure code 2 added for the area when
                    // LocationUtil.isAmapSuccess rejects the fix.
                    if ((retResult.getErrorCode(area) == 15 || retResult
                            .getErrorCode(area) == 17)
                            && !LocationUtil.isAmapSuccess(mjLocation)) {
                        retResult.addFailed(area, 2);
                    }
                    failure(retResult);
                }
                // mDetail更新完毕后销毁资源
                locationManager.stopLocation();
                quitLooper();
            }

            @Override
            public void onOtherDataReady(MJLocation location) {

                // Stops locating and ends the loop like the other callbacks, so doUpdate cannot
                // stay blocked if this is the callback that arrives.
                locationManager.stopLocation();
                quitLooper();
            }
        });
        Looper.loop();
    }

    @NonNull
    @Override
    protected void getStarAvatarRequest(AreaInfo cityInfo) {
        // Uses the stored fix from history rather than a new one; with no history, 0,0 is sent.
        MJLocation mjLocation = HistoryLocationHelper.getHistoryLocation(WeatherProvider.getContext(), MJLocationSource.AMAP_LOCATION);

        double lon = 0;
        double lat = 0;
        if (mjLocation != null) {
            lat = mjLocation.getLatitude();
            lon = mjLocation.getLongitude();
        }

        Intent sendIntent = new Intent();
        String pkgName = AppDelegate.getAppContext().getPackageName();
        // 使用缓存的定位结果
        sendIntent.setComponent(new ComponentName(pkgName, "com.dradenix.mjad.avatar.receiver.AvatarStarResourceReceiver"));
        sendIntent.setPackage(pkgName);
        sendIntent.setAction("com.dradenix.mjad.AvatarStarResource");
        sendIntent.putExtra("cityId", cityInfo.cityId);
        sendIntent.putExtra("mInfo", cityInfo);
        sendIntent.putExtra("lon", lon);
        sendIntent.putExtra("lat", lat);

        AppDelegate.getAppContext().sendBroadcast(sendIntent);
    }

    @Override
    protected Weather2Request getWeatherRequest(List<AreaInfo> infos, int retry) {
        // retry indexes WEATHER_PB_SERVER and so must stay within that array. location must
        // already be set, otherwise this throws NullPointerException.
        return new Weather2Request(WEATHER_PB_SERVER[retry],
                location.getLongitude(),
                location.getLatitude(),
                location.getAddress(),
                location.getGsmLAC(),
                location.getGsmCID(),
                location.getGsmMNC(),
                location.getGsmMCC(),
                location.getCDMALAT(),
                location.getCDMALNG()
        );
    }

    @Override
    protected boolean requestShortData(MJLocation mjLocation, Detail mDetail) {
        // short-time请求条件：有定位、城市ID有效、经纬度非零
        boolean isSuccess = false;
        if (mjLocation != null
                && mDetail.mCityId > 0
                && !isZero(mjLocation.getLatitude())
                && !isZero(mjLocation.getLongitude())) {
            // Short data that is already present counts as success, with no network call and
            // nothing rewritten.
            if (mDetail.mShortData != null) {
                return true;
            }
            // In short-map mode the point's own weather is used, otherwise the area's cached
            // weather; its current conditions and AQI become request parameters.
            Weather detailData = isShortMap ? shortMapWeather : WeatherProvider.getInstance().getWeather(area);
            // Starts as a default record with dataSource 1, so failure branches can mark it with
            // rcCode -1 and the cache records that the request ended without data.
            ShortDataResp.RadarData radarData = new ShortDataResp.RadarData();
            radarData.dataSource = 1;
            try {
                int weatherType = detailData.mDetail.mCondition.mComfortId;
                int windLevel = detailData.mDetail.mCondition.mWindLevel;
                int windSpeed = (int) detailData.mDetail.mCondition.mWindSpeeds;
                int humidity = detailData.mDetail.mCondition.mHumidity;
                int temperature = detailData.mDetail.mCondition.mTemperature;
                int aqi = detailData.mDetail.mAqi.mValue;
                ShortDataRequest request = new ShortDataRequest((int) mDetail.mCityId,
                        mjLocation.getLatitude(),
                        mjLocation.getLongitude(),
                        weatherType,
                        windLevel,
                        windSpeed,
                        humidity,
                        temperature,
                        aqi
                );
                // Blocking call on the updater thread. OK with a percent means success. OK with
                // radarData but no percent stores it as returned and returns false. Not OK stores
                // the default record with rcCode -1 and the server description. No response or an
                // exception also gives rcCode -1.
                ShortDataResp data = request.executeSync();
                if (data != null) {
                    if (data.OK()) {
                        // radarData may become null here, in which case a failure marker replaces it.
                        radarData = data.radarData;
                        if (radarData != null && radarData.percent != null) {
                            isSuccess = true;
                        } else {
                            MJLogger.w("requestShortData", " requestShortData failed:" + (radarData != null ? "radarData.percent null" : "radarData null"));
                            if (radarData == null) {
                                radarData = new ShortDataResp.RadarData();
                                radarData.rcCode = -1;
                            }
                        }
                    } else {
                        radarData.rcCode = -1;
                        radarData.rcMsg = data.getDesc();
                    }
                } else {
                    radarData.rcCode = -1;
                }
            } catch (Exception e) {
                // Any exception, including a missing condition or AQI in detailData, is logged and
                // turned into the -1 marker rather than passed up.
                MJLogger.e("requestShortData", e);
                if (radarData == null) {
                    radarData = new ShortDataResp.RadarData();
                }
                radarData.rcCode = -1;
            }

            // The record is written into detailData (the weather read above), not into the mDetail
            // parameter, and is then saved; in short-map mode saveWeather only keeps it in
            // shortMapWeather.
            if (detailData.mDetail != null) {
                detailData.mDetail.mShortData = radarData;
                saveWeather(area, detailData); // 短时请求结果要更新到缓存里，包括失败时的结束标志
            }
        }
        return isSuccess;
    }

    @Override
    protected void saveWeather(AreaInfo area, Weather detail) {
        detail.setIsLocation(true); // 用于区分是定位区域的mDetail缓存还是添加区域的mDetail缓存
        // Short-map results stay in the field and never reach the provider cache, so the map
        // point's weather does not overwrite the located city's cached weather.
        if (isShortMap) {
            shortMapWeather = detail;
            return;
        }
        // Requires detail.mDetail to be non-null; the chosen street name is stored with the cached
        // detail.
        detail.mDetail.mStreetName = street;
        WeatherProvider.getInstance().saveWeatherJustCache(area, detail);
    }

    @Override
    protected Result update(List<AreaInfo> infos) {
        Result result = new Result();
        try {
            // Any Throwable from doUpdateWeather becomes failure code 1 for this area, so callers
            // always get a Result.
            doUpdateWeather(infos, result);
        } catch (Throwable throwable) {
            MJLogger.e("LocationUpdater", throwable);
            result.addFailed(this.area, 1);
        }

        return result;
    }

    private void saveAreaWeather(AreaInfo mInfo) {
        // Re-reads the cached weather and passes it to the provider's saveWeather after the area's
        // id, name and timestamp were set.
        Weather weather = WeatherProvider.getInstance().getWeather(mInfo);
        WeatherProvider.getInstance().saveWeather(mInfo, weather);
    }

    private boolean isZero(double data) {
        // new BigDecimal(double) keeps the exact binary value and compareTo ignores scale, so only
        // 0.0 or -0.0 count as zero; 0.000001 does not.
        BigDecimal bigData = new BigDecimal(data);
        BigDecimal zero = new BigDecimal(0);
        return zero.compareTo(bigData) == 0;
    }

    private void quitLooper() {
        // The main looper is never quit. Otherwise the calling thread's looper is ended, which
        // lets doUpdate return from Looper.loop only when this is called on that thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return;
        }
        // On API 18+ quitSafely lets messages that are already due run first. Older releases post
        // message 991, whose handler clears the queue and quits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Looper.myLooper().quitSafely();
        } else {
            Handler quitHandler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    removeCallbacksAndMessages(null);
                    Looper.myLooper().quit();
                }
            };
            quitHandler.sendEmptyMessage(991);
        }
    }

    /**
     * 上报天气icon一致性及短时降水量
     *
     * @param retDetail 定位城市的天气数据
     */
    private void reportShortConsistency(Weather retDetail, MJLocation mjLocation) {
        // retDetail.mDetail is dereferenced without a check, so callers must pass weather that has
        // a detail.
        if (retDetail != null && retDetail.mDetail.mCondition != null && retDetail.mDetail.mShortData != null) {
            int openIcon = retDetail.mDetail.mCondition.mIcon;
            int seniverseIcon = retDetail.mDetail.mCondition.mIcon;
            // The first event carries "1" or "0" for the comparison, both icons and "lat,lon". The
            // rainfall event follows only when the icons agree and the icon is in isRainIcon's
            // list, and it includes coordinates only when a fix exists.
            boolean isConsistence = openIcon == seniverseIcon;
            if (mjLocation != null) {
                EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_CONDITION_CONSIS_MONITOR,
                        isConsistence ? "1" : "0",
                        EventParams.getProperty(Integer.valueOf(openIcon),
                                Integer.valueOf(seniverseIcon),
                                mjLocation.getLatitude() + "," + mjLocation.getLongitude()));
            }
            if (isConsistence && isRainIcon(openIcon)) {
                if (mjLocation != null) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_CONDITION_RAINFALL_CONSIS_MONITOR,
                            String.valueOf(retDetail.mDetail.mShortData.rain),
                            EventParams.getProperty(Integer.valueOf(openIcon),
                                    mjLocation.getLatitude() + "," + mjLocation.getLongitude()));
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_CONDITION_RAINFALL_CONSIS_MONITOR,
                            String.valueOf(retDetail.mDetail.mShortData.rain),
                            EventParams.getProperty(Integer.valueOf(openIcon)));
                }

            }
        }
    }

    /**
     * 不使用POI名称时取街道信息,过滤门牌号
     */
    private void updateStreetName(@NonNull MJLocation mjLocation) {
        // Fallback order: the street unless it matches REGEX, then the AOI name, then the
        // district; if all are empty, street stays empty or null.
        street = mjLocation.getStreet();
        // matches() must cover the whole text, so names that begin with an optional letter and
        // then digits, such as "12 Main" or "B7 Tower", are cleared; "Main Street" is kept.
        if (!TextUtils.isEmpty(street) && street.matches(REGEX)) {
            street = "";
        }
        if (TextUtils.isEmpty(street)
                && !TextUtils.isEmpty(mjLocation.getAoiName())) {
            street = mjLocation.getAoiName();
        }
        if (TextUtils.isEmpty(street)
                && !TextUtils.isEmpty(mjLocation.getDistrict())) {
            street = mjLocation.getDistrict();
        }
        MJLogger.i("LocationUpdater", "oldStreetName :" + street);
    }

    /**
     * Public pattern: an optional ASCII letter, at least one digit, then anything.
     */
    public static final String REGEX = "^[A-Za-z]?[0-9]+.*";

    /**
     * @param locAccuracy   当前定位精度
     * @param locType       定位类型，仅用于日志
     */
    private void updatePoiStreetName(@NonNull MJLocation mjLocation, @NonNull DefaultPrefer defaultPrefer,
                                     float locAccuracy, int locType) {
        // Smaller accuracy values pass the thresholds. The POI name is used if accuracy is below
        // the POI threshold, otherwise the AOI name if below the AOI threshold, otherwise the
        // street. With thresholds of 50 and 100, an accuracy of 80 skips the POI but can take the
        // AOI name.
        if (locAccuracy < defaultPrefer.usePOIAccuracy()) {
            street = mjLocation.getPoiName();
        }

        if (TextUtils.isEmpty(street) && !TextUtils.isEmpty(mjLocation.getAoiName()) &&
                locAccuracy < defaultPrefer.useAOIAccuracy()) {
            street = mjLocation.getAoiName();
        }
        if (TextUtils.isEmpty(street)
                && !TextUtils.isEmpty(mjLocation.getStreet())) {
            street = mjLocation.getStreet();
        }

        MJLogger.i("LocationUpdater", "newStreetName :" + street +
                ", locAccuracy:" + locAccuracy + ", locType:" + locType +
                ", poiAccuracy:" + defaultPrefer.usePOIAccuracy() +
                ", aoiAccuracy:" + defaultPrefer.useAOIAccuracy());
    }

    /**
     * @return 当下的icon是否为降水
     */
    private boolean isRainIcon(int shwoerIcon) {
        // Only the listed icon codes count as precipitation; any other value returns false.
        if (shwoerIcon == 3
                || shwoerIcon == 4
                || shwoerIcon == 5
                || shwoerIcon == 6
                || shwoerIcon == 7
                || shwoerIcon == 8
                || shwoerIcon == 9
                || shwoerIcon == 10
                || shwoerIcon == 13
                || shwoerIcon == 14
                || shwoerIcon == 15
                || shwoerIcon == 16
                || shwoerIcon == 17
                || shwoerIcon == 19
                || shwoerIcon == 33
                || shwoerIcon == 34) {
            return true;
        }
        return false;
    }


}
