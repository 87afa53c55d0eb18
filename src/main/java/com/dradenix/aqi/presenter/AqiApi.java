/*
 * A thin facade that turns each AQI query into a request object and executes it at once with the
 * caller's callback. Results reach the caller only through that callback, and nothing is cached or
 * kept between calls. Presenters create it in instanceApi and use it as mApi.
 */
package com.dradenix.aqi.presenter;

import com.dradenix.http.weather.GetApiPageRequest;
import com.dradenix.http.weather.GetAqiPointMapRequest;
import com.dradenix.http.weather.GetAqiRankRequest;
import com.dradenix.http.weather.entity.AqiDetailEntity;
import com.dradenix.http.weather.entity.AqiPointMapEntity;
import com.dradenix.http.weather.entity.CityRankEntity;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJHttpCallback;

public class AqiApi {
    /**
     * Latitude and longitude are passed on as strings; AqiPresenter sends empty strings when it
     * has no stored history location.
     */
    public void getAqiPage(int areaId, String latitude, String longitude, MJBaseHttpCallback<AqiDetailEntity> callback) {
        GetApiPageRequest request = new GetApiPageRequest(areaId, latitude, longitude);
        request.execute(callback);
    }

    public void getCityRank(int type, MJHttpCallback<CityRankEntity> callback) {
        GetAqiRankRequest request = new GetAqiRankRequest(type);
        request.execute(callback);
    }

    /**
     * get aqi point map
     */
    public void getAqiPointMap(int type, double lat, double lng, double mapLevel, MJHttpCallback<AqiPointMapEntity> callback) {
        GetAqiPointMapRequest request = new GetAqiPointMapRequest(type, lat, lng, mapLevel);
        request.execute(callback);
    }
}
