/*
 * Fetches snow detail data through SnowDetailRequest and keeps snow coordinates in static fields
 * shared by every instance. Each of the two request paths holds its own in-flight request and
 * cancels it before starting a new one, so a load and a description fetch never cancel each other.
 * The first successful load is cached statically, and loadSnowDesc can hand it back without a
 * request until clear() drops it.
 */
package com.dradenix.mjsnowmodule;

import com.dradenix.http.snow.SnowDetailRequest;
import com.dradenix.http.snow.bean.SnowDetailResp;
import com.dradenix.requestcore.MJBaseRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

public class ShortSnowDataModel {
    //保存的降雪经纬度
    public static double slat = 0;
    public static double sLng = 0;
    private static SnowDetailResp cachedSnowDetail;
    private SnowDetailRequest snowDetailRequest;
    private SnowDetailRequest descDetailRequest;

    /**
     * Resets the saved coordinates to 0, the same value they start with.
     */
    public static void consumeData() {
        slat = 0;
        sLng = 0;
    }

    public static void saveSnowData(double lat, double lng) {
        slat = lat;
        sLng = lng;
    }

    /**
     * Although this is an instance method, it clears the static cache, so it affects every
     * instance.
     */
    public void clear() {
        cachedSnowDetail = null;
    }

    /**
     * Results go to the given callback; a superseded request is cancelled and its cancellation is
     * not reported.
     */
    public void loadSnowData(int type, double lat, double lon, int version, final LoadSnowDataCallBack callback) {
        MJBaseRequest previousRequest = snowDetailRequest;
        if (previousRequest != null) {
            previousRequest.cancelRequest();
        }
        snowDetailRequest = new SnowDetailRequest(type, lat, lon, version);
        snowDetailRequest.execute(new MJHttpCallback<SnowDetailResp>() {
            @Override
            protected void onSuccess(SnowDetailResp result) {
                // Only the first result is cached; later loads are passed on but do not replace it
                // until clear() runs.
                if (cachedSnowDetail == null) {
                    cachedSnowDetail = result;
                }
                callback.onLoadSuccess(result);
            }

            @Override
            protected void onFailed(MJException e) {
                // Failures whose message contains "Canceled" are treated as coming from the
                // cancelRequest calls and are dropped, so the callback hears only about the newest
                // request.
                if (e.getMessage().contains("Canceled")) {
                    //忽略
                    return;
                }
                callback.onLoadFail(e);
            }
        });
    }

    /**
     * With useCache true this answers synchronously with the cached result, which is null if no
     * load has succeeded since start or since the last clear(); otherwise it fetches with type 1
     * and version 0.
     */
    public void loadSnowDesc(double lat, double lng, LoadSnowDataCallBack loadSnowDataCallBack, boolean useCache) {
        if (useCache) {
            //有缓存，直接返回
            loadSnowDataCallBack.onLoadSuccess(cachedSnowDetail);
        } else {
            requestSnowDetail(1, lat, lng, 0, loadSnowDataCallBack);
        }
    }

    /**
     * Unlike loadSnowData, results from this path never touch the cache.
     */
    private void requestSnowDetail(int type, double lat, double lon, int version, final LoadSnowDataCallBack loadSnowDataCallBack) {
        MJBaseRequest previousRequest = descDetailRequest;
        if (previousRequest != null) {
            previousRequest.cancelRequest();
        }
        descDetailRequest = new SnowDetailRequest(type, lat, lon, version);
        descDetailRequest.execute(new MJHttpCallback<SnowDetailResp>() {
            @Override
            protected void onSuccess(SnowDetailResp result) {
                loadSnowDataCallBack.onLoadSuccess(result);
            }

            @Override
            protected void onFailed(MJException e) {
                // Same cancellation filter as in loadSnowData, applied to the description request.
                if (e.getMessage().contains("Canceled")) {
                    //忽略
                    return;
                }
                loadSnowDataCallBack.onLoadFail(e);
            }
        });
    }

    /**
     * 回调接口
     */
    public interface LoadSnowDataCallBack {
        /**
         * 请求成功回调
         */
        void onLoadSuccess(SnowDetailResp result);

        /**
         * 请求失败回调
         */
        void onLoadFail(MJException e);
    }
}
