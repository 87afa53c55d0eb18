/*
 * Declares the three roles of the short-time map screen. The view draws radar tiles and applies
 * zoom and center. The presenter observes the view's lifecycle and exposes LiveData streams for
 * radar tiles, forecast, reverse-geocoded address, lightning data and city coordinates. The model
 * yields the first zoom as an RxJava Single. The view receives its presenter through setPresenter,
 * and because it is a LifecycleOwner the presenter can check its state before pushing results to
 * it.
 */
package com.dradenix.shorttime.shorttimedetail.map;

import android.content.Context;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.dradenix.base.shorttime.entity.ShortMapZoom;
import com.dradenix.http.rdimg.TileJsonResp;
import com.dradenix.http.sfc.entity.LightingResp;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.geo.MJReGeoCodeResult;

import io.reactivex.Single;

public class MapViewContracts {

	public interface IMapView extends LifecycleOwner {
		/**
		 * 添加瓦片图
		 */
		void addTile(TileJsonResp resp);

		/**
		 * 设置presenter
		 */
		void setPresenter(IMapViewPresenter mapViewPresenter);

		void initMapZoomAndCenter();

		void initMapZoom(ShortMapZoom shortMapZoom);

		/**
		 * 地图拖到之后获取地址的结果回调
		 */
		void onGeoFinish(MJReGeoCodeResult regeoResult);

		Context getContext();

	}

	public interface IMapViewPresenter extends LifecycleObserver {

		MutableLiveData<MJReGeoCodeResult> getGeoLiveData();

		LiveData<LightingResp> loadLightingData(double minLat, double minLong);

		LightingResp getLightingData();

		void requestTile();

		void requestInitZoom(double zoom, double lat);

		LiveData<ShortDataResp> getShortLiveData();

		MutableLiveData<TileJsonResp> getRadarLiveData();

		/**
		 * 地图拖动之后 获取当前拖动重心的地址
		 */
		void getAddressFromLatlng(LatLng latLng, LatLng lastCenterLatLng);

		/**
		 * 获取我的位置
		 */
		MJLocation getMyPosition();

		MutableLiveData<MJLatLonPoint> getCityLatLngMutableLiveData();
	}

	public interface IMapViewModel {
		Single<ShortMapZoom> getFirstZoom(Context context);

	}
}
