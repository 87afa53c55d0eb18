/*
 * Shows one position on a Mapbox map with an icon, and offers a button that opens an external map
 * app through a geo intent. onCreateView checks the Mapbox access token; on failure it sets
 * mapError and collapses the root to zero height, otherwise it builds a CustomMapView and requests
 * the map. When the style finishes loading, the symbol manager and map fields are set and any
 * deferred setPosition call runs, so callers may call setPosition before or after loading.
 * Lifecycle callbacks are forwarded to the map view only when it was created.
 */
package moji.com.mjweatherservicebase;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.mapbox.mapboxsdk.plugins.annotation.AnnotationManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;
import com.dradenix.base.CustomMapView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import java.util.Locale;

/**
 * 地图总共代码,所有的errorlog打印的标识符都是DetailMapFragment
 */
public class ScenesLocationMapFragment extends Fragment implements View.OnClickListener, MapView.OnDidFinishLoadingMapListener {
	/**
	 * The value passed to setFrom selects the zoom level, the button visibility and which
	 * statistics event a button click reports; FROM_JP hides the button entirely.
	 */
	public static final int FROM_LEAF = 2;//叶子控件
	public static final int FROM_JP = 3;
	public static final int FROM_SKI_DETAILS = 4;//滑雪详情
	public static final int FROM_RFLOWERS_DETAILS = 5;//花期详情

	/**
	 * Stays null when the token check fails, which is why every lifecycle forward checks it first.
	 */
	CustomMapView mapView;
	private int retryCount = 0;
	/**
	 * Assigned only inside onStyleLoaded after symbolManager, so a non-null map with a style means
	 * symbolManager is ready too.
	 */
	MapboxMap map;
	private boolean mapError = false;
	SymbolManager symbolManager;
	private View button;
	View mapMask;
	private MapViewLoadListener mapLoadListener;

	public interface MapViewLoadListener {
		public void onMapLoaded();
	}

	/**
	 * Holds at most one deferred setPosition; a second call before the style loads replaces the
	 * first.
	 */
	@Nullable
	Runnable pendingAction;

	private int from;

	public boolean isMapError() {
		return mapError;
	}

	public void setMapViewLoadListener(MapViewLoadListener listener) {
		mapLoadListener = listener;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public View getMapView() {
		return mapView;
	}

	public View getButton() {
		return button;
	}

	/**
	 * Disabling all gestures makes the map a static picture that cannot be panned or zoomed by
	 * touch.
	 */
	final void setMapUI(UiSettings uiSettings) {
  		uiSettings.setRotateGesturesEnabled(false);
  		uiSettings.setTiltGesturesEnabled(false);
  		uiSettings.setAllGesturesEnabled(false);
  	}

  	/**
  	 * If the map is not ready yet, the callback receives null instead of a bitmap, so callers must
  	 * handle a null snapshot.
  	 */
  	public void getScreenShot(MapboxMap.SnapshotReadyCallback snapshotReadyCallback){
		if (map != null) {
			map.snapshot(new MapboxMap.SnapshotReadyCallback() {
				@Override
				public void onSnapshotReady(Bitmap snapshot) {
					if (null != snapshotReadyCallback) {
						snapshotReadyCallback.onSnapshotReady(snapshot);
					}
				}
			});
		} else if (null != snapshotReadyCallback) {
			snapshotReadyCallback.onSnapshotReady(null);
		}
	}

	/**
	 * Does nothing without a map view, so it is only useful after createMapView has succeeded.
	 */
	public void initMap() {
    	if(mapView == null){
    		return;
		}

		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(MapboxMap mapboxMap) {
				Style.Builder builder = new Style.Builder();
				Style.Builder result = builder.fromUri("mapbox://styles/mapbox/streets-zh-v1"); //zh
				mapboxMap.setStyle(result, new Style.OnStyleLoaded() {
					@Override
					public void onStyleLoaded(@NonNull Style style) {
						symbolManager = new SymbolManager(mapView,mapboxMap,style);
						symbolManager.setTextAllowOverlap(true);
						symbolManager.setIconAllowOverlap(true);
						// The mask covers the map area until the style is ready, hiding the blank
						// map while it loads.
						mapMask.setVisibility(View.GONE);
						map = mapboxMap;
						map.setMinZoomPreference(1.7);
						map.setMaxZoomPreference(16);
		   				setMapUI(map.getUiSettings());
						// The deferred setPosition now finds map and style set and places the
						// marker.
						if (null != pendingAction) {
							pendingAction.run();
						}
					}
				});
			}
		});
  	}
	@Override
	public void onClick(View view){
		// The tag is an Intent only after setPosition found an app able to handle the geo URI; any
		// other tag makes the click do nothing.
		Object localObject = view.getTag();
		if(localObject instanceof Intent){
			if(from == FROM_LEAF){
				EventManager.getInstance().notifEvent(EVENT_TAG.LEAF_DETAILS_MAP_GPS_BUTTON_CLICK);
			}else if(from == FROM_SKI_DETAILS) {
				EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_SKIINGDETAILS_MAPGPS_CK);
			}else if(from == FROM_RFLOWERS_DETAILS){
				EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSDETAILS_MAPGPS_CK);
			}
			startActivity((Intent)localObject);
			return;
		}
	}
	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater,@Nullable  final ViewGroup container,@Nullable  Bundle savedInstanceState){
		ViewGroup root = (ViewGroup)inflater.inflate(R.layout.sakura_map_layout,container,false);
		mapMask = root.findViewById(R.id.map_view_mask);
		mapMask.setVisibility(View.VISIBLE);
		try {
			// The catch also takes any Throwable thrown by getAccessToken itself, so both an empty
			// token and a failing call lead to the error path.
			if(TextUtils.isEmpty(Mapbox.getAccessToken()))
				throw new IllegalStateException("mapbox not initialized");
		}catch (Throwable t){
			MJLogger.e("DetailMapFragment",t);
			mapError = true;
			// Zero height removes the map area from the layout instead of showing an empty box.
			collapseHeight(root);
			return  root;
		}
		createMapView(root, savedInstanceState);
		initMap();
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The symbol manager is destroyed before the map view it was created on.
		if(symbolManager != null){
			symbolManager.onDestroy();
		}
		if(mapView != null) {
			mapView.onDestroy();
		}
	}

	@Override
	public void onDidFinishLoadingMap() {
		if(mapLoadListener != null)
			mapLoadListener.onMapLoaded();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if(mapView != null){
			mapView.onLowMemory();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mapView != null){
			mapView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mapView != null){
			mapView.onResume();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		if(mapView != null){
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if(mapView != null){
			mapView.onStart();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if(mapView != null){
			mapView.onStop();
		}
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		button = view.findViewById(R.id.sakura_map_navigation);
		// For FROM_JP the button is hidden and never gets a click listener.
		if(from == FROM_JP){
			button.setVisibility(View.INVISIBLE);
		}else{
			button.setOnClickListener(this);
		}
	}

	/**
	 * Uses zoom 9 for FROM_JP and 10 for every other source.
	 */
	public void setPosition(double _lat,final double _lng,final String _infoName){
		double zoomLevel;
		if(from == FROM_JP){
			zoomLevel = 9;
		}else{
			zoomLevel = 10;
		}
		setPosition(_lat,_lng,_infoName,zoomLevel);
	}
	public void setPosition(double _lat,final double _lng,final String _infoName,double _zoomLevel){
		// getResources and getActivity below need an attached fragment, so calls after the page
		// has closed are dropped.
		if(!isAdded() || getActivity() == null){
			// 如果页面已经退出，直接结束掉
			return;
		}
		final double zoomLevel = _zoomLevel;
    	// Captures the arguments into pendingAction; initMap runs it once the style loads.
    	if(map == null || map.getStyle() == null){
			// 地图样式加载完成后再重新设置位置
			final double _lat_f = _lat;
			final double _lng_f = _lng;
			pendingAction = new Runnable(){

				@Override
				public void run(){
					setPosition(_lat_f,_lng_f,_infoName, zoomLevel);
				}

			};
			MJLogger.w("DetailMapFragment", "setPosition mMap null retry time:"+ retryCount);
    		return;
		}
		retryCount = 0;

		SymbolOptions options = new SymbolOptions();
		LatLng postion = new LatLng(_lat, _lng);
		options.withLatLng(postion);
		// The icon bitmap is registered once per style and reused by later calls; each call still
		// creates a new symbol, so earlier markers remain.
		if(map.getStyle().getImage("spot_position_icon") == null) {
			map.getStyle().addImage("spot_position_icon", BitmapFactory.decodeResource(getResources(), R.drawable.spot_position));
		}
		options.withIconImage("spot_position_icon");
		symbolManager.create(options);

   		map.moveCamera(CameraUpdateFactory.newLatLngZoom(postion, zoomLevel));
   		// %f prints six decimals. With lat 35.5, lng 139.7 and name Park, in any device
   		// locale, this gives geo:35.500000,139.700000?q=35.500000,139.700000(Park).
   		Uri geoUri = Uri.parse(String.format(Locale.US,"geo:%f,%f?q=%f,%f(%s)",_lat,_lng,_lat,_lng,_infoName));
   		Intent mapIntent = new Intent(Intent.ACTION_VIEW,geoUri);
		// The button is shown only when some installed activity resolves the geo intent and the
		// source is not FROM_JP.
		if(mapIntent.resolveActivity(getActivity().getPackageManager()) != null && from != FROM_JP){
			button.setVisibility(View.VISIBLE);
			button.setTag(mapIntent);
		}else{
			button.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * With no existing layout params, new 0 by 0 params are set, so width also becomes zero;
	 * otherwise only the height changes.
	 */
	private void collapseHeight(View view){
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if(layoutParams == null){
			layoutParams = new ViewGroup.LayoutParams(0,0);
		}else{
			layoutParams.height = 0;
		}
		view.setLayoutParams(layoutParams);
	}

    public void hide(){}

	/**
	 * Index 0 puts the map beneath the layout's other children such as the mask and button;
	 * onCreate must run before initMap calls getMapAsync, and the listener drives
	 * onDidFinishLoadingMap.
	 */
	private void createMapView(final ViewGroup container, Bundle savedInstanceState) {
    	mapView = new CustomMapView(container.getContext());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		container.addView(mapView,0,params);
		mapView.onCreate(savedInstanceState);
		mapView.addOnDidFinishLoadingMapListener(this);
	}
}
