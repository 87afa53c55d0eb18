/*
 * Drives the map screen by loading data through MapViewModel, the location manager and a radar
 * tile request, then publishing the results into LiveData fields that the view observes. The view
 * is held only weakly and is handed this presenter in the constructor. As a lifecycle observer,
 * the presenter loads city coordinates on ON_CREATE. Callbacks that touch the view first check
 * that it still exists and is at least RESUMED. Results are posted with postValue, so they may
 * come from any thread.
 */
package com.dradenix.shorttime.shorttimedetail.map;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.rdimg.TileJsonRequest;
import com.dradenix.http.rdimg.TileJsonResp;
import com.dradenix.http.sfc.entity.LightingResp;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.MJOnReGeoCodeSearchListener;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.geo.MJReGeoCodeAddress;
import com.dradenix.location.geo.MJReGeoCodeQuery;
import com.dradenix.location.geo.MJReGeoCodeResult;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.mjweather.shorttimedetail.map.MapViewModel;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

public class MapViewViewPresenter implements MapViewContracts.IMapViewPresenter {
	/**
	 * Held weakly so that pending callbacks holding this presenter do not keep the view alive,
	 * which means getView() may return null at any time.
	 */
	private WeakReference<MapViewContracts.IMapView> viewRef;
	private MapViewModel mapModel;
	/**
	 * 用户拖动地图重心之后获得的地址信息
	 */
	private MJOnReGeoCodeSearchListener mGeoSearchListener;
	/**
	 * 拖动结束之后可以通过请求接口或者高德sdk来或者地址
	 */
	private MJLocationManager mLocationManager;

	//雷达数据
	private MutableLiveData<TileJsonResp> radarLiveData = new MutableLiveData<>();
	//临近降水信息
	private MutableLiveData<ShortDataResp> shortLiveData = new MutableLiveData<>();
	//地址解析结果
	private MutableLiveData<MJReGeoCodeResult> geoLiveData = new MutableLiveData<>();
	//城市经纬度
	@NotNull
	private MutableLiveData<MJLatLonPoint> cityLatLngLiveData = new MutableLiveData<>();

	/**
	 * initLocation runs after setPresenter, so a view must not request an address from inside
	 * setPresenter, because the location manager would still be null.
	 */
	public MapViewViewPresenter(MapViewContracts.IMapView view) {
		mapModel = new MapViewModel();
		viewRef = new WeakReference<>(view);
		view.setPresenter(this);
		initLocation();
	}

	/**
	 * 创建定位管理器及逆地理编码回调
	 */
	private void initLocation() {
		mLocationManager = new MJLocationManager();
		// Only result code 1000 with a non-null result is forwarded; any other outcome posts null,
		// so observers of geoLiveData can tell that the lookup failed.
		mGeoSearchListener = (result, rCode) -> {
			if (rCode == 1000 && result != null) {
				geoLiveData.postValue(result);
			} else {
				geoLiveData.postValue(null);
			}
		};
	}

	private boolean isViewResumed() {
		// True only while the view is still referenced and in RESUMED; a view that is only CREATED
		// or STARTED counts as not resumed, and its requests and results are dropped.
		return getView() != null && getView().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
	}

	@Override
	public void getAddressFromLatlng(LatLng latLng, @Nullable LatLng lastCenterLatLng) {
		if (!isViewResumed()) {
			return;
		}
		MJLatLonPoint point = new MJLatLonPoint(latLng.getLatitude(), latLng.getLongitude());
		MJReGeoCodeQuery query = new MJReGeoCodeQuery(point, 0f);
		// When the center has not moved since the last lookup, no query is sent: a result carrying
		// the current area's city name is posted instead, with an empty address if there is no
		// current area.
		if (lastCenterLatLng != null && lastCenterLatLng.equals(latLng)) {
			// 中心点未变化时使用当前城市
			MJReGeoCodeAddress reGeoCodeAddress = new MJReGeoCodeAddress();
			AreaInfo curInfo = MJAreaManager.getCurrentArea();
			if (curInfo != null) {
				reGeoCodeAddress.setFormatAddress(curInfo.cityName);
			}
			geoLiveData.postValue(new MJReGeoCodeResult(query, reGeoCodeAddress));
		} else {
			// 获取地图中心点的精确位置
			mLocationManager.startReGeoQuery(getView().getContext().getApplicationContext(), query, mGeoSearchListener);
		}
	}

	@NotNull
	@Override
	public MutableLiveData<MJLatLonPoint> getCityLatLngMutableLiveData() {
		return cityLatLngLiveData;
	}

	@Override
	public MutableLiveData<MJReGeoCodeResult> getGeoLiveData() {
		return geoLiveData;
	}

	@Override
	public LightingResp getLightingData() {
		return mapModel.getLightingData();
	}

	@Override
	@Nullable
	public MJLocation getMyPosition() {
		if (getView() != null) {
			// Returns the last stored AMAP location rather than a fresh fix, and null once the
			// view has been released.
			return HistoryLocationHelper.getHistoryLocation(getView().getContext(), MJLocationSource.AMAP_LOCATION);
		}
		return null;
	}

	@Override
	public MutableLiveData<TileJsonResp> getRadarLiveData() {
		return radarLiveData;
	}

	@Override
	public LiveData<ShortDataResp> getShortLiveData() {
		return shortLiveData;
	}

	@Override
	public LiveData<LightingResp> loadLightingData(double minLat, double minLong) {
		return mapModel.loadLightingData(minLat, minLong);
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	void onCreate() {
		// Runs only when the observed lifecycle reaches ON_CREATE, so the presenter must be added
		// as an observer for city coordinates to load at all.
		mapModel.loadCityLocation(cityLatLngLiveData);
	}

	@Override
	public void requestInitZoom(double latitude, double longitude) {
		// The zoom lookup uses the application context, runs on the io scheduler and is delivered
		// on the main thread. The view applies it only if still resumed, setting the zoom before
		// zoom and center. A failure is only logged.
		mapModel.getFirstZoom(AppDelegate.getAppContext())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribeOn(Schedulers.io())
						.subscribe(shortMapZoom -> {
							if (isViewResumed()) {
								getView().initMapZoom(shortMapZoom);
								getView().initMapZoomAndCenter();
							}
						}, throwable -> MJLogger.i("MapViewViewPresenter", "requestInitZoom onFailed " + throwable));
	}

	@Override
	public void requestTile() {
		// 拉取雷达数据
		new TileJsonRequest().execute(new MJHttpCallback<TileJsonResp>() {
			@Override
			protected void onSuccess(TileJsonResp value) {
				MJLogger.i("MapViewViewPresenter", "requestTile onSuccess " );
				// The metadata log is wrapped so that a failure there, such as a null value, still
				// lets the response be posted below.
				try {
					MJLogger.i("MapViewViewPresenter",""+value.metadata_json);
				}catch (Exception ex){
					MJLogger.e("MapViewViewPresenter",ex);
				}
			    // Posted without checking the view, so observers receive the latest tiles whenever
			    // they become active.
			    radarLiveData.postValue(value);
			}

			@Override
			protected void onFailed(MJException e) {
				// A failed request posts nothing, so radarLiveData keeps its previous value or
				// stays empty.
				MJLogger.i("MapViewViewPresenter", "requestTile onFailed " );
			}
		});
	}

	@Nullable
	private MapViewContracts.IMapView getView() {
		return viewRef.get();
	}


}
