/*
 * Presenter that feeds short-term precipitation data into a weather view and a curve view, taken
 * from map clicks, from a repeating timer or from the cached weather of the current location. The
 * constructor builds one shared forecast callback and registers itself with the fragment, and
 * onViewCreated then binds both views. Every path that shows data skips the update while either
 * view is null, and unbind clears both views. Only clicks made in RADAR mode are acted on; they
 * store the position and location flag that updateWeatherByTimer later reuses.
 */
package com.dradenix.shorttime.shorttimedetail.weather;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.mjweather.shorttimedetail.model.ShortDateModel;
import com.dradenix.requestcore.MJException;
import com.dradenix.shorttime.R;
import com.dradenix.shorttime.shorttimedetail.model.MapMode;
import com.dradenix.shorttime.shorttimedetail.model.ShortTimePreferences;
import com.dradenix.shorttime.shorttimedetail.view.RadarMapFragment;
import com.dradenix.shorttime.shorttimedetail.view.ShortDetailPopView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

public class WeatherViewPresenter implements WeatherContracts.WeatherViewPresenter {

    public static final int NO_DATE_HERE = 2;
    /**
     * Built once in the constructor and reused for every click on a point that is not the current
     * location, so each response goes to whichever views are bound when it arrives.
     */
    private BaseShortApiCallback<ShortDataResp> forecastCallback;
    /**
     * Set by the last click accepted in RADAR mode and passed to the timer request, so timer
     * refreshes keep treating that point the same way.
     */
    private boolean isLocationPosition;
    private MapMode mapMode = MapMode.RADAR;
    /**
     * Stays null until the first click accepted in RADAR mode; until then updateWeatherByTimer
     * only fires its event.
     */
    private LatLng latLng;

    @Nullable
    private WeatherContracts.IWeatherView weatherView;

    @Nullable
    private ShortDetailPopView curveView;
    private ShortDateModel dateModel = new ShortDateModel();
    private boolean hasPendingMessage;


    private RadarMapFragment radarMapFragment;

    public WeatherViewPresenter(ShortWeatherFragment shortWeatherFragment) {
        createForecastCallback();
        shortWeatherFragment.setPresenter(this);
    }

    @Override
    public void onMapClickedMarkerPositionChange(LatLng latLng, String areaName, String address, final boolean isLocation, AreaInfo areaInfo) {
        // Clicks in any other mode leave latLng, isLocationPosition and the feedback button
        // untouched, so the timer keeps refreshing the previous point.
        if (mapMode != MapMode.RADAR) {
            return;
        }
        if (hasPendingMessage && weatherView != null) {
            weatherView.cancleMessage();
            hasPendingMessage = true;
        }
        this.latLng = latLng;
        isLocationPosition = isLocation;
        if (weatherView != null) {
            // The current location is shown at once from cached weather with the feedback button
            // visible, while any other point needs a network request and hides the button.
            if (isLocation) {
                showLocationWeather();
                weatherView.showFeedBackButton(true);
            } else {
                weatherView.showFeedBackButton(false);
                dateModel.requestShortDataNoLocationPosition(latLng.getLongitude(), latLng.getLatitude(), forecastCallback);
            }
        }
    }

    @Override
    public void onMapModeChange(MapMode mapMode) {
        this.mapMode = mapMode;
    }

    @Override
    public void onPause() {
        if (weatherView != null) {
            weatherView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (weatherView != null) {
            weatherView.onResume();
        }
    }

    @Override
    public void onViewCreated(ShortWeatherFragment shortWeatherFragment) {
        // Both views are looked up in the fragment's root view, so the fragment's view must
        // already exist when this is called.
        weatherView = shortWeatherFragment.getView().findViewById(R.id.rl_short_time_weather_view);
        curveView = shortWeatherFragment.getView().findViewById(R.id.short_detail_curve_view);
        if (weatherView != null) {
            weatherView.setWeatherViewPresenter(this);
        }
        weatherView.onTick();
    }

    @Override
    public void scrollDown() {
    }

    public void setRadarMapFragment(RadarMapFragment radarMapFragment) {
        this.radarMapFragment = radarMapFragment;
    }

    @Override
    public void unbind() {
        // Once these are null, late responses from either callback are dropped instead of updating
        // views that are gone; radarMapFragment is kept.
        weatherView = null;
        curveView = null;
    }

    @Override
    public void showUnShare() {
    }

    @Override
    public void hideUnShare() {
    }

    @Override
    public void updateWeatherByTimer() {
        // The update event fires on every timer call, even before any position has been chosen.
        EventManager.getInstance().notifEvent(EVENT_TAG.SHOWER_WEATHER_UPDATE);
        if (latLng == null) {
            return;
        }
        // Each timer call gets a fresh callback that passes true as the last view argument to mark
        // a timer update, and only this path asks the radar map to reload tiles after good data.
        dateModel.requestShortDataByTimer(latLng.getLongitude(), latLng.getLatitude(), isLocationPosition, new BaseShortApiCallback<ShortDataResp>() {

            @Override
            public void onSuccess(ShortDataResp shortDataResp) {
                MJLogger.i("ShortWeatherViewPrsnt", "updateWeatherByTimer onSuccess");
                if (weatherView != null && curveView != null) {
                    // Data counts as ready only when radarData exists, rcCode is 0 and the percent
                    // list is non-empty; for example, rcCode 0 with an empty percent list falls
                    // through to the unknown error with code 602 and an empty message.
                    if (shortDataResp != null && shortDataResp.radarData != null 
                    		&& shortDataResp.radarData.rcCode == 0 
                    		&& shortDataResp.radarData.percent != null && !shortDataResp.radarData.percent.isEmpty()) {
                    	MJLogger.i("ShortWeatherViewPrsnt", "updateWeatherByTimer onSuccess data ready");
                        weatherView.updateWeatherView(shortDataResp.radarData, isLocationPosition, true);
                        curveView.updateView(shortDataResp.radarData);
                        if(radarMapFragment != null) {
                        	radarMapFragment.requestTileByTimer();
                        }
                        return;
                    }else{
                        // A non-empty rcMsg is shown as the error text, but the code given to both
                        // views is always 602, whatever rcCode the server sent.
                        if(shortDataResp != null && shortDataResp.radarData != null && !TextUtils.isEmpty(shortDataResp.radarData.rcMsg)){
                        	MJLogger.i("ShortWeatherViewPrsnt", "updateWeatherByTimer onSuccess but radar data error c:" 
                        			+ shortDataResp.radarData.rcCode + ", p:" + shortDataResp.radarData.rcMsg);
                            weatherView.showUpdateError(602, shortDataResp.radarData.rcMsg, true);
                            curveView.showError(602);
                            return;
                        }
                    }
                    MJLogger.i("ShortWeatherViewPrsnt", "updateWeatherByTimer onSuccess but unknown error");
                    weatherView.showUpdateError(602, "", true);
                    curveView.showError(602);
                    
                }
            }

            @Override
            public void onFailed(MJException e) {
                MJLogger.i("ShortWeatherViewPrsnt", "updateWeatherByTimer onFailed:" + e.getMessage());
                // A failure whose message is "Canceled", in any letter case, is taken as a
                // cancelled request and shows no error.
                if("Canceled".equalsIgnoreCase(e.getMessage())) {
               	 return;
                }
                if (weatherView != null && curveView != null) {
                    weatherView.showUpdateError(e.getCode(), e.getMessage(), true);
                    curveView.showError(e.getCode());
                }
            }
        });
    }
    

    private void showLocationWeather() {
        Weather weather;
        // An AreaInfo with only isLocation set, used to look up the stored weather for the current
        // location.
        final AreaInfo areaInfo = new AreaInfo();
        areaInfo.isLocation = true;
        weather = WeatherProvider.getInstance().getWeather(areaInfo);
        if (curveView != null && weatherView != null) {
            // No stored weather, detail or short data means a plain error with code 0 and no
            // message.
            if (weather != null && weather.mDetail != null && weather.mDetail.mShortData != null) {
                // Non-empty content is saved to the preferences before rcCode is checked, so it is
                // stored even when the views then show an error.
                if (!TextUtils.isEmpty(weather.mDetail.mShortData.content)) {
                    new ShortTimePreferences(weatherView.getContext()).setString(ShortTimePreferences.KeyConstant.SHORT_FORECAST_WEATHER, weather.mDetail.mShortData.content);
                }
                // Cached data is checked only by rcCode, unlike network data, which also needs a
                // non-empty percent list.
                if (weather.mDetail.mShortData.rcCode == 0) {
                    weatherView.updateWeatherView(weather.mDetail.mShortData, true, false);
                    curveView.updateView(weather.mDetail.mShortData);
                } else {
                    // Errors on the cached path use code 0 and false as the last argument, while
                    // network errors use 602 or the exception's code.
                    weatherView.showUpdateError(0, weather.mDetail.mShortData.rcMsg, false);
                    curveView.showError(0);
                }
            } else {
                weatherView.showUpdateError(0, "", false);
                curveView.showError(0);
            }
        }
    }


    /**
     * Same checks as the timer callback, but it passes false as the last view argument and leaves
     * the radar tiles alone.
     */
    private void createForecastCallback() {
        forecastCallback = new BaseShortApiCallback<ShortDataResp>() {
            @Override
            public void onSuccess(ShortDataResp shortDataResp) {
            	MJLogger.i("ShortWeatherViewPrsnt", "ShortTimeForecastCallback onSuccess");
                if (weatherView != null && curveView != null) {
                    if (shortDataResp != null && shortDataResp.radarData != null 
                    		&& shortDataResp.radarData.rcCode == 0
                    		&& shortDataResp.radarData.percent != null && !shortDataResp.radarData.percent.isEmpty()) {
                    	MJLogger.i("ShortWeatherViewPrsnt", "ShortTimeForecastCallback onSuccess data ready");
                        weatherView.updateWeatherView(shortDataResp.radarData, false, false);
                        curveView.updateView(shortDataResp.radarData);
                        return;
                    }
                    
                    // As on the timer path, a server message is shown with code 602 whatever
                    // rcCode was.
                    if(shortDataResp != null && shortDataResp.radarData != null && !TextUtils.isEmpty(shortDataResp.radarData.rcMsg)){
                    	MJLogger.i("ShortWeatherViewPrsnt", "ShortTimeForecastCallback onSuccess but radar data error c:" 
                    			+ shortDataResp.radarData.rcCode + ", p:" + shortDataResp.radarData.rcMsg);
                        weatherView.showUpdateError(602, shortDataResp.radarData.rcMsg, false);
                        curveView.showError(602);
                        return;
                    }
                    MJLogger.i("ShortWeatherViewPrsnt", "updateWeatherByTimer onSuccess but unknown error");
                    weatherView.showUpdateError(602, "", false);
                    curveView.showError(602);
                }
            }

            @Override
            public void onFailed(MJException e) {
            	MJLogger.i("ShortWeatherViewPrsnt", "ShortTimeForecastCallback onFailed:" + e.getMessage());
                // Cancelled requests end quietly here too, so a response replaced by a newer
                // request does not show an error.
                if("Canceled".equalsIgnoreCase(e.getMessage())) {
               	 return;
                }
                if (weatherView != null && curveView != null) {
                    weatherView.showUpdateError(e.getCode(), e.getMessage(), false);
                    curveView.showError(e.getCode());
                }
            }
        };
    }
}
