/*
 * Turns map marker clicks and user refreshes into short-range rain requests. Each answer goes to a
 * ShortDataChangeListener as a ShortMarkResp, and the Weather is also published through LiveData.
 * markerPosition holds the latest requested point, and a callback for any other point is dropped,
 * so only the newest marker's result reaches the listener. Clicks are acted on and results
 * forwarded only in radar mode. The constructor builds the model and callback, then registers with
 * the map fragment's lifecycle.
 */
package com.dradenix.shorttime.shorttimedetail.weather;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.mjweather.shorttimedetail.model.ShortDateModel;
import com.dradenix.requestcore.MJException;
import com.dradenix.shorttime.shorttimedetail.model.MapMode;
import com.dradenix.shorttime.shorttimedetail.model.ShortTimePreferences;
import com.dradenix.shorttime.shorttimedetail.view.RadarMapFragment;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class WeatherMarkPresenter implements MapEventSubscriber, LifecycleObserver {
    private MutableLiveData<Weather> weatherLiveData;
    /**
     * The last point a click or user refresh asked about, compared against each callback's latLng.
     */
    private LatLng markerPosition;
    /**
     * Starts as RADAR, so clicks are handled before any mode change arrives.
     */
    private MapMode mapMode = MapMode.RADAR;
    private ShortTimeForecastCallback forecastCallback;
    private ShortDateModel dateModel;

    public LiveData<Weather> getShortMapWeatherLiveData() {
        return weatherLiveData;
    }

    /**
     * Used directly in onFailed and in updateFromLocation, so it must be set before any request
     * can fail or the user's own location is clicked.
     */
    private ShortDataChangeListener dataChangeListener;

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
    }

    @Override
    public void onMapClickedMarkerPositionChange(LatLng location, String marketInfo, String time, boolean isMyLocation, AreaInfo areaInfo) {
        // Clicks in other modes, or with no location, are ignored. A click on the user's own
        // location reads cached weather instead of sending a request.
        if (mapMode == MapMode.RADAR && location != null) {
            markerPosition = location;
            if (location == null) {
                return;
            }
            if (isMyLocation) {
                updateFromLocation(location);
            } else {
                dateModel.requestShortMarkerDataNoLocation(location, isMyLocation, forecastCallback);
            }
        }
    }

    @Override
    public void onMapModeChange(MapMode mapMode) {
        this.mapMode = mapMode;
    }


    public WeatherMarkPresenter(RadarMapFragment mapFragment) {
        this.weatherLiveData = new MutableLiveData<>();
        dateModel = new ShortDateModel();
        initCallback();
        mapFragment.getLifecycle().addObserver(this);
    }

    public void setShortDataChangeListener(ShortDataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    /**
     * A null location clears markerPosition and sends nothing. Otherwise showType travels with the
     * request and comes back in the callback.
     */
    public void userRefresh(ShortRainShowType showType, LatLng location, boolean isLocation) {
        markerPosition = location;
        if (markerPosition == null) {
            return;
        }
        dateModel.requestShortDataByUser(showType, location, isLocation, forecastCallback);
    }


    private void initCallback() {
        forecastCallback = new ShortTimeForecastCallback() {
            @Override
            public void onFailed(MJException e, LatLng latLng, boolean isMyLocation, @Nullable ShortRainShowType showType) {
                // A null markerPosition lets any result through, and a mismatch means a newer
                // point has replaced this one.
                if (markerPosition != null && !markerPosition.equals(latLng)) {
                    MJLogger.i("ShortWeatherViewPrsnt", "ShortTimeForecastCallback onSuccess current area is remove");
                    return;
                }
                MJLogger.i("ShortWeatherViewPrsnt", "ShortTimeForecastCallback onFailed:" + e.getMessage());
                // A failure whose message is "Canceled", in any letter case, is not reported.
                if (!"Canceled".equalsIgnoreCase(e.getMessage())) {
                    // 请求失败且不是手动取消时，通知数据变化
                    if (mapMode == MapMode.RADAR) {
                        if (showType == null) {
                            showType = getDefaultShowType();
                        }
                        dataChangeListener.shortDataChange(new ShortMarkResp(null, latLng, isMyLocation, new ShortMarkError(e.getCode(), e.getMessage()), showType));
                    }
                }
            }

            @Override
            public void onSuccess(Weather weather, LatLng latLng, boolean isMyLocation, @Nullable ShortRainShowType showType) {
                if (markerPosition != null && !markerPosition.equals(latLng)) {
                    MJLogger.i("ShortWeatherViewPrsnt", "ShortTimeForecastCallback onSuccess current area is remove");
                    return;
                }
                if (showType == null) {
                    showType = getDefaultShowType();
                }
                MJLogger.i("ShortWeatherViewPrsnt", "ShortTimeForecastCallback onSuccess");
                if (dataChangeListener != null) {
                    if (mapMode == MapMode.RADAR) {
                        // Data counts as ready only with rcCode 0 and a non-empty percent list.
                        // Otherwise a non-empty rcMsg is passed as error 602 with that message,
                        // and anything else becomes error 602 with an empty message and no data.
                        if (weather != null && weather.mDetail != null
                                && weather.mDetail.mShortData != null
                                && weather.mDetail.mShortData.rcCode == 0
                                && weather.mDetail.mShortData.percent != null
                                && !weather.mDetail.mShortData.percent.isEmpty()) {
                            MJLogger.i("ShortWeatherViewPrsnt", "ShortTimeForecastCallback onSuccess data ready");
                            dataChangeListener.shortDataChange(new ShortMarkResp(weather.mDetail.mShortData, latLng, isMyLocation, new ShortMarkError(0, ""), showType));
                        } else if (weather != null && weather.mDetail != null && weather.mDetail.mShortData != null && !TextUtils.isEmpty(weather.mDetail.mShortData.rcMsg)) {
                            MJLogger.i("ShortWeatherViewPrsnt", "ShortTimeForecastCallback onSuccess but radar data error c:" + weather.mDetail.mShortData.rcCode + ", p:" + weather.mDetail.mShortData.rcMsg);
                            dataChangeListener.shortDataChange(new ShortMarkResp(weather.mDetail.mShortData, latLng, isMyLocation, new ShortMarkError(602, weather.mDetail.mShortData.rcMsg), showType));
                        } else {
                            MJLogger.i("ShortWeatherViewPrsnt", "updateWeatherByTimer onSuccess but unknown error");
                            dataChangeListener.shortDataChange(new ShortMarkResp(null, latLng, isMyLocation, new ShortMarkError(602, ""), showType));
                        }
                        // LiveData is updated in every radar branch, even when weather is null.
                        // setValue must run on the main thread, so these callbacks must arrive
                        // there.
                        setLiveWeather(weather);
                    }
                }
            }
        };
    }

    private void setLiveWeather(Weather value) {
        weatherLiveData.setValue(value);
    }

    private void updateFromLocation(LatLng location) {
        // An AreaInfo with isLocation set asks the provider for the located area's stored weather;
        // no network request is made here.
        AreaInfo areaInfo = new AreaInfo();
        areaInfo.isLocation = true;
        Weather w = WeatherProvider.getInstance().getWeather(areaInfo);
        // Without short data nothing is sent and the LiveData keeps its old value. Non-empty
        // content is also saved to preferences.
        if (w != null && w.mDetail != null && w.mDetail.mShortData != null) {
            if (!TextUtils.isEmpty(w.mDetail.mShortData.content)) {
                ShortTimePreferences preferences = new ShortTimePreferences(AppDelegate.getAppContext());
                preferences.setString(ShortTimePreferences.KeyConstant.SHORT_FORECAST_WEATHER, w.mDetail.mShortData.content);
            }
            ShortDataResp.RadarData shortData = w.mDetail.mShortData;
            // rcCode 0 is reported as no error, and any other code is passed on together with
            // rcMsg as the error.
            if (shortData.rcCode == 0) {
                dataChangeListener.shortDataChange(new ShortMarkResp(shortData, location, true, new ShortMarkError(0, ""), getDefaultShowType()));
            } else {
                dataChangeListener.shortDataChange(new ShortMarkResp(shortData, location, true, new ShortMarkError(shortData.rcCode, shortData.rcMsg), getDefaultShowType()));
            }
            setLiveWeather(w);
        }
    }


    private ShortRainShowType getDefaultShowType() {
        return ShortRainShowType.SHORT_RAIN_DEFAULT;
    }

    public interface ShortTimeForecastCallback {
        void onFailed(MJException e, LatLng latLng, boolean isMyLocation, @Nullable ShortRainShowType showType);

        void onSuccess(Weather weather, LatLng latLng, boolean isMyLocation, @Nullable ShortRainShowType showType);
    }

    public interface ShortDataChangeListener {
        void shortDataChange(ShortMarkResp shortMarkResp);
    }

}
