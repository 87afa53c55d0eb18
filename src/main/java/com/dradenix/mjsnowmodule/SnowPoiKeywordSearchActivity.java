/*
 * Lets the user pick a place on a map, by keyword search or by dragging the map, and hands it back
 * to the caller. onCreate checks that Mapbox is usable, initView wires the views, and initData
 * loads the map; once the style loads, the camera moves to the user's location and the presenter
 * searches by that location's AOI name. Typing asks for input tips, and tapping a tip runs a
 * keyword search; result lists fill the recycler, and the first or tapped result is copied into
 * selectedPush. Each settled camera position (with a 50 ms debounce against a new gesture) reverse
 * geocodes the center, which leads to a nearby search, unless a result tap set skipNextIdleSearch.
 * Confirm returns selectedPush under "push_site" with result code poiSearchResult.
 */
package com.dradenix.mjsnowmodule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.maps.UiSettings;
import com.mapbox.mapboxsdk.plugins.annotation.Circle;
import com.mapbox.mapboxsdk.plugins.annotation.CircleManager;
import com.mapbox.mapboxsdk.plugins.annotation.CircleOptions;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;
import com.mapbox.mapboxsdk.plugins.china.maps.ChinaMapView;
import com.mapbox.mapboxsdk.utils.ColorUtils;
import com.dradenix.base.MJActivity;
import com.dradenix.base.mapbox.MapboxLoader;
import com.dradenix.http.snow.bean.SnowPushDetail;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.geo.MJReGeoCodeAddress;
import com.dradenix.location.geo.MJReGeoCodeResult;
import com.dradenix.location.poi.MJInputTips;
import com.dradenix.location.poi.MJInputTipsQuery;
import com.dradenix.location.poi.MJPoiItem;
import com.dradenix.location.poi.MJTip;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.mjsnowmodule.adapter.PoiSearchResultAdapter;
import com.dradenix.mjsnowmodule.adapter.SnowAutoTextAdapter;
import com.dradenix.mjsnowmodule.bean.PoiSearchResultBean;
import com.dradenix.mjsnowmodule.presenter.SnowPoiKeywordSearchPresenter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;

import java.util.List;

public
class SnowPoiKeywordSearchActivity extends MJActivity
    implements SnowPoiKeywordSearchPresenter.SnowPKSearchCallback, MapboxMap.OnCameraIdleListener, View.OnClickListener,
               MJInputTips.MJInputTipsListener, MapboxMap.OnCameraMoveStartedListener, PoiSearchResultAdapter.PoiResultClickListener {
	private static final String TAG = "SnowPoiKeywordSearchActivity";

	/**
	 * Blue fill at alpha 20 of 255, about 8% opacity, so the map stays readable under the accuracy
	 * circle.
	 */
	private static final int ACCURACY_CIRCLE_COLOR = Color.argb(20, 66, 148, 234);
	/**
	 * Zoom used only by moveToMyLocation; other camera moves keep the current zoom.
	 */
	private static float DEFAULT_ZOOM = 12F;

	/**
	 * Passed to setResult as the result code on confirm, in place of RESULT_OK, so the caller must
	 * compare against this value.
	 */
	public static int poiSearchResult = 11;

	private RelativeLayout            fakeInputLayout;
	private RelativeLayout            keywordLayout;
	private AutoCompleteTextView      keywordInput;
	private ListView                  keywordListView;
	private ImageView                 clearInputButton;
	private RecyclerView              resultRecycler;
	private PoiSearchResultAdapter    resultAdapter;
	private SnowPoiKeywordSearchPresenter presenter;
	private ImageView                 myLocationButton;
	private SnowAutoTextAdapter      autoTextAdapter;

	/**
	 * Name of the last tapped tip. The text watcher skips tip requests while the field equals it,
	 * so the programmatic setText in MyDataChangedListener does not reopen the tip list.
	 */
	private String                    lastSearchKeyword;

	/**
	 * Resting translationY of the center marker, captured on the first bounce; null until then.
	 */
	private Float userMarkerY        = null;
	private ImageView userMarkerView;
	/**
	 * Built once on the first bounce and reused for every later one.
	 */
	private ObjectAnimator markerAnimator = null;

	private ChinaMapView    mapView;//地图
	private MapboxMap       mapboxMap;
	private SymbolManager symbolManager;

	/**
	 * 用户当前位置信息
	 */
	private MJLocation myLocation;

	/**
	 * 我的位置标签
	 */
	private Symbol myPositionSymbol;

	/**
	 * 画园工具
	 */
	private CircleManager circleManager;

	/**
	 * 绘制精度圈
	 */
	private Circle accuracyCircle;


	/**
	 * 选中的推送数据
	 */
	private SnowPushDetail.SubPush selectedPush;

	/**
	 * 我的位置坐标
	 */
	private LatLng myLatLng;

	/**
	 * 地图中心点
	 */
	private LatLng cameraCenter;

	/**
	 * 上次 onCameraIdle 时间，用于与 onCameraMoveStarted 去抖
	 */
	private long lastCameraIdleTime;

	/**
	 * 地图中心点信息获取延迟任务（可取消）
	 */
	private Runnable cameraIdleRunnable;

	/**
	 * Set when a result tap moves the camera, so that the settle does not replace the chosen place.
	 */
	private boolean skipNextIdleSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		//初始化视图
		try {
			setContentView(R.layout.activity_poi_keyword_search);
			// An empty token means Mapbox is not set up; throwing sends this case to the same
			// catch as a failed inflate.
			if (TextUtils.isEmpty(Mapbox.getAccessToken())) {
				throw new IllegalStateException("mapbox not initialized");
			}
		} catch (Throwable t) {
			MJLogger.e(TAG, t);
			PatchedToast.makeText(this, R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show();
			// Mapbox is initialized and the activity finishes, so initView and initData are never
			// reached in this case.
			MapboxLoader.initMapbox(this, MJLogger.isDevelopMode());
			finish();
			return;
		}
		// initView must run first, because initData reads mapView.
		initView(savedInstanceState);
		initData();
	}

	private void initData() {
		// The guard stops a second map request when a map is already held.
		if (mapboxMap == null && mapView != null) {
			mapView.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(@NonNull final MapboxMap mapboxMap) {
					SnowPoiKeywordSearchActivity.this.mapboxMap = mapboxMap;
					// The style loads asynchronously; the symbol and circle managers need the
					// loaded style, so they and the camera listeners are set up only inside
					// onStyleLoaded.
					mapboxMap.setStyle(new Style.Builder().fromUri("mapbox://styles/mapbox/streets-zh-v1"), new Style.OnStyleLoaded() {

						@Override
						public void onStyleLoaded(@NonNull Style style) {
							// Map is set up and the style has loaded. Now you can add data or make other map adjustments
							symbolManager = new SymbolManager(mapView, mapboxMap, style);
							// Overlap is allowed so the my-position icon is drawn even where it
							// collides with map labels.
							symbolManager.setTextAllowOverlap(true);
							symbolManager.setIconAllowOverlap(true);
							circleManager = new CircleManager(mapView, mapboxMap, style);

							// Zoom is clamped to the range 1.7 to 16.
							SnowPoiKeywordSearchActivity.this.mapboxMap.setMinZoomPreference(1.7);
							SnowPoiKeywordSearchActivity.this.mapboxMap.setMaxZoomPreference(16);

							setMapUI(mapboxMap.getUiSettings());

							SnowPoiKeywordSearchActivity.this.mapboxMap.addOnCameraIdleListener(SnowPoiKeywordSearchActivity.this);
							SnowPoiKeywordSearchActivity.this.mapboxMap.addOnCameraMoveStartedListener(SnowPoiKeywordSearchActivity.this);

							//获取当前位置
							myLocation = presenter.getMyPosition();
							// Returns early without moving when the presenter gives no location.
							moveToMyLocation();
						}
					});
				}
			});
		}

		presenter = new SnowPoiKeywordSearchPresenter(this);
	}

	private void initView(Bundle savedInstanceState) {
		mapView = findViewById(R.id.poi_keyword_map);
		if (mapView != null) {
			// The MapView must get onCreate with the saved state before use; the lifecycle
			// overrides below forward the rest of the calls the same way.
			mapView.onCreate(savedInstanceState);
			mapView.disableGeoJsonShifting();
		}

		keywordInput = findViewById(R.id.key_word);
		keywordInput.addTextChangedListener(new SearchTextWatcher());
		clearInputButton = findViewById(R.id.clear_input);
		clearInputButton.setImageDrawable(new MJStateDrawable(R.drawable.activity_upload_photo_search_clear));
		clearInputButton.setOnClickListener(this);

		resultRecycler = findViewById(R.id.search_result_recycler);
		resultRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

		myLocationButton = findViewById(R.id.iv_back_to_mylocation);
		myLocationButton.setEnabled(true);
		myLocationButton.setOnClickListener(this);

		TextView cancelChoose = findViewById(R.id.tv_cancel_choose);
		TextView confirmChoose = findViewById(R.id.tv_confirm_choose);
		cancelChoose.setOnClickListener(this);
		confirmChoose.setOnClickListener(this);



		// keywordLayout and keywordListView are always shown or hidden together.
		keywordListView = (ListView)findViewById(R.id.keyword_list);
		keywordLayout = (RelativeLayout)findViewById(R.id.rl_keyword_layout);


		RelativeLayout realInputLayout = (RelativeLayout)findViewById(R.id.real_input_layout);
		realInputLayout.setOnClickListener(this);
		//假候补+输入框
		this.fakeInputLayout = (RelativeLayout)findViewById(R.id.fake_input_layout);
		this.fakeInputLayout.setOnClickListener(this);

		//地图中心位置
		userMarkerView = findViewById(R.id.user_marker);

		EventManager.getInstance().notifEvent(EVENT_TAG.LOCATION_PAGE_SHOW);
	}

	/**
	 * 地图滑动完毕后获取地图中心点的地址信息
	 */
	@Override
	public void onCameraIdle() {
		if (mapboxMap == null) {
			return;
		}

		// Read by onCameraMoveStarted to tell whether a gesture began right after this settle.
		lastCameraIdleTime = SystemClock.uptimeMillis();

		// One runnable is created and reused, so removeCallbacks can find and cancel the pending
		// instance.
		if (cameraIdleRunnable == null) {
			cameraIdleRunnable = new Runnable() {
				@Override
				public void run() {
					updateCameraState();
				}
			};
		}

		// Example: idle at 1000 ms and a drag at 1030 ms gives 30 < 50, so the pending update is
		// removed; a drag at 1060 ms comes after it has already run.
		if (mapView != null) {
			// 延迟执行，等待 onCameraMoveStarted 取消（用户继续触屏/fling）
			mapView.postDelayed(cameraIdleRunnable, 50L);
		} else {
			// Without a map view nothing can be posted, so the update runs at once.
			updateCameraState();
		}
	}

	@Override
	public void onCameraMoveStarted(int reason) {
		// reason == 1 表示用户触屏/fling，此时取消可能即将执行的 onCameraIdle 延迟任务
		if (reason == 1) {
			// A user gesture clears the skip flag, so the settle after a drag always searches even
			// if a result tap set the flag just before.
			skipNextIdleSearch = false;
			long sinceIdle = SystemClock.uptimeMillis() - lastCameraIdleTime;
			if (sinceIdle < 50L) {
				MJLogger.i(TAG, "onCameraMoveStarted debounce");
				if (mapView != null && cameraIdleRunnable != null) {
					mapView.removeCallbacks(cameraIdleRunnable);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.clear_input) {
			//清空输入
			keywordInput.setText("");
		} else if (viewId == R.id.iv_back_to_mylocation) {
			moveToMyLocation();
			keywordInput.setText("");
		} else if (viewId == R.id.tv_cancel_choose) {
			finish();
		} else if (viewId == R.id.tv_confirm_choose) {
			EventManager.getInstance().notifEvent(EVENT_TAG.LOCATION_CHOOSE);
			// 返回选择确认的值
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("push_site", selectedPush);
			intent.putExtras(bundle);
			setResult(poiSearchResult, intent);
			finish();
		} else if (viewId == R.id.fake_input_layout) {
			// Disabled and hidden; nothing in this class shows it again.
			fakeInputLayout.setEnabled(false);
			fakeInputLayout.setVisibility(View.GONE);
			keywordInput.requestFocus();
			DeviceTool.showKeyboard(keywordInput);
		}
	}

	@Override
	protected boolean needTransparentStatusBar() {
		return false;
	}


	@Override
	public void onGeoFail() {
		MJLogger.i(TAG, "逆地理编码失败");
	}

	@Override
	public void onGeoSuccess(MJReGeoCodeResult geoject,int rCode) {

		MJReGeoCodeAddress regeocodeAddress = geoject.getAddress();
		// A null address ends the chain here, and no nearby search runs.
		if (regeocodeAddress == null){return;}

		// The township is the keyword and the city is the scope, centered on cameraCenter, which
		// updateCameraState set before it started this reverse geocode.
		String keyWord = regeocodeAddress.getTownship();
		presenter.doAroundSearchQuery(keyWord, regeocodeAddress.getCity(), new MJLatLonPoint(cameraCenter.getLatitude(), cameraCenter.getLongitude()));
	}

	@Override
	public void onGetInputTips(List<MJTip>  locationTipList, int rCode) {

		// Only rCode 1000 counts as success; any other code is shown raw in a toast.
		if (rCode == 1000) {
			// The field is re-read because the reply may arrive after more typing, so the adapter
			// gets the current text rather than the query text.
			String keyword = presenter.checkEditText(keywordInput);
			if (TextUtils.isEmpty(keyword) || locationTipList == null || locationTipList.isEmpty()) {
				keywordLayout.setVisibility(View.GONE);
				keywordListView.setVisibility(View.GONE);
			} else {
				keywordLayout.setVisibility(View.VISIBLE);
				keywordListView.setVisibility(View.VISIBLE);
				// The adapter and its listener are created on the first non-empty reply; later
				// replies only update the data.
				if (autoTextAdapter == null) {
					autoTextAdapter = new SnowAutoTextAdapter(keyword, locationTipList, this);
					autoTextAdapter.setOnDataChangedListener(new MyDataChangedListener(locationTipList));
					keywordListView.setAdapter(autoTextAdapter);
				} else {
					autoTextAdapter.updateData(keyword, locationTipList);
				}
			}
		} else {
			ToastTool.showToast(String.valueOf(rCode));
		}
	}

	@Override
	public void onItemClick(List<PoiSearchResultBean> dataList, int position) {
		// After this loop exactly one item, the tapped one, has is_select set.
		for (int i = 0; i < dataList.size(); i++) {
			if (i == position) {
				dataList.get(i).is_select = true;
			} else {
				dataList.get(i).is_select = false;
			}
		}
		setPushLocation(dataList.get(position).poiItem);
		resultAdapter.updateData(dataList);
		EventManager.getInstance().notifEvent(EVENT_TAG.LOCATION_LIST_CHOOSE);

		if (mapboxMap != null) {
			//定位到地图中指定坐标
			CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(
					dataList.get(position).poiItem.getLatLonPoint().getLat(),
					dataList.get(position).poiItem.getLatLonPoint().getLng())).zoom(mapboxMap.getCameraPosition().zoom).bearing(0).build());
			// The flag is set before easing, so the settle that follows skips the reverse geocode
			// and its nearby search. Those could otherwise replace the list and selectedPush with
			// places near the tapped one.
			skipNextIdleSearch = true;
			mapboxMap.easeCamera(cameraUpdate);
		}
	}


	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mapView != null) {
			mapView.onLowMemory();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onSearchFail() {

	}

	@Override
	public void onSearchResult(List<PoiSearchResultBean> poiItems) {
		DeviceTool.hideKeyboard(keywordInput);
		// The adapter is created on the first result list; later lists update it in place.
		if (resultAdapter == null) {
			resultAdapter = new PoiSearchResultAdapter(poiItems);
			resultAdapter.setResultClickListener(this);
			resultRecycler.setAdapter(resultAdapter);
		} else {
			resultAdapter.updateData(poiItems);
		}
		// The first result becomes the selection, so confirm returns it even without a tap.
		setPushLocation(poiItems.get(0).poiItem);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mapView != null) {
			mapView.onStart();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mapView != null) {
			mapView.onStop();
		}
	}

	@Override
	protected void onDestroy() {
        super.onDestroy();
        // The annotation managers are destroyed before the map view they draw on.
        if(circleManager != null){
            circleManager.onDestroy();
        }
        if(symbolManager != null){
            symbolManager.onDestroy();
        }
        if(mapView != null){
        	// The pending idle update is removed first, so updateCameraState cannot run after the
        	// map is destroyed.
        	if (cameraIdleRunnable != null) {
        		mapView.removeCallbacks(cameraIdleRunnable);
        	}
        	mapView.onDestroy();
        }
        if(keywordInput != null){
        	keywordInput.clearFocus();
        }
		if (userMarkerView != null) {
			userMarkerView.clearAnimation();
		}
	}

	public void searchButton(String keyword) {
		EventManager.getInstance().notifEvent(EVENT_TAG.LOCATION_SEARCH_CLICK);
		// Empty text shows a prompt toast and sends no query; otherwise the search runs with an
		// empty city.
		if (TextUtils.isEmpty(keyword)) {
			ToastTool.showToast("请输入搜索关键字");
		} else {
			presenter.doSearchQuery(keyword, "");
		}
	}

	protected void setMapUI(UiSettings uiSettings) {
		// 禁用旋转手势
		uiSettings.setRotateGesturesEnabled(false);
		// 禁用倾斜手势
		uiSettings.setTiltGesturesEnabled(false);
	}

	/**
	 * 显示我的位置
	 *
	 * @param myLatLng 我的地址坐标
	 */
	private void showMyPosition(LatLng myLatLng) {
		if (myPositionSymbol == null) {
			// The icon is added to the style once under its key. The symbol is created on the
			// first call and moved on later ones.
			if (mapboxMap != null && mapboxMap.getStyle() != null && mapboxMap.getStyle().getImage("short_time_map_myposition") == null) {
				mapboxMap.getStyle().addImage("short_time_map_myposition", BitmapFactory.decodeResource(
						getResources(), R.drawable.short_time_map_myposition));
			}
			myPositionSymbol = symbolManager.create(new SymbolOptions()
					.withLatLng(myLatLng)
					.withIconImage("short_time_map_myposition"));
		} else {
			myPositionSymbol.setLatLng(myLatLng);
			symbolManager.update(myPositionSymbol);
		}

		//删除原先的精度圈
		if (accuracyCircle != null && circleManager != null) {
			// The old circle is deleted on every call; a new one is drawn only when myLocation is
			// known.
			circleManager.delete(accuracyCircle);
		}

		//绘制精度圈
		if (myLocation != null) {
			showAccuracyCircle(myLatLng, myLocation.getAccuracy());
		}
	}

	private void showAccuracyCircle(LatLng myLatLng, double accuracyRadius) {
		// The radius is in pixels, which depend on zoom and latitude, so updateCameraState
		// recomputes it on each settle.
		accuracyCircle = circleManager.create(new CircleOptions()
				.withLatLng(myLatLng)
				.withCircleRadius(metersToPixels(myLatLng.getLatitude(), accuracyRadius))
				.withCircleColor(ColorUtils.colorToRgbaString(ACCURACY_CIRCLE_COLOR)));
	}

	private float metersToPixels(double latitude, double meters) {
		// Example: 100 m of accuracy at 2 m per pixel gives a 50 px radius.
		return (float)(meters / mapboxMap.getProjection().getMetersPerPixelAtLatitude(latitude));
	}

	private void setPushLocation(MJPoiItem poiItem) {
		// One object is reused and its three fields are overwritten on each selection.
		if (selectedPush == null) {
			selectedPush = new SnowPushDetail.SubPush();
		}
		selectedPush.address = poiItem.getTitle();
		selectedPush.lat = poiItem.getLatLonPoint().getLat();
		selectedPush.lon = poiItem.getLatLonPoint().getLng();
	}

	private
	class MyDataChangedListener implements SnowAutoTextAdapter.OnDataChangedListener {
		private final List<MJTip> tips;

		@Override
		public void dataChangedListener( final MJTip selectItem) {
			if (selectItem != null && !TextUtils.isEmpty(selectItem.getName())) {
				// The keyword is stored before setText, so the watcher's onTextChanged sees an
				// equal keyword and sends no new tip request.
				lastSearchKeyword = selectItem.getName();
				EventManager.getInstance().notifEvent(EVENT_TAG.LOCATION_SEARCH_LISTCLICK);
				keywordInput.setText(lastSearchKeyword);
				searchButton(lastSearchKeyword);
				// The tip list is emptied and passed to the adapter so the dropdown shows nothing.
				tips.clear();
				autoTextAdapter.updateData(lastSearchKeyword, tips);
				keywordLayout.setVisibility(View.GONE);
				keywordListView.setVisibility(View.GONE);

				if (selectItem.getPoint() != null && mapboxMap != null) {
					//定位到地图中指定坐标
					CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(
							selectItem.getPoint().getLat(),
							selectItem.getPoint().getLng())).zoom(mapboxMap.getCameraPosition().zoom).bearing(0).build());
					// No skip flag is set here, so the settle after this move also reverse
					// geocodes the new center and searches nearby.
					mapboxMap.easeCamera(cameraUpdate);
				}
			}
		}

		private MyDataChangedListener(final List<MJTip> tips) {
			this.tips = tips;
		}
	}

	private
	class SearchTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

		}

		@Override
		public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
			// The text is trimmed, so typing " park " requests tips for "park"; each qualifying
			// change sends a new asynchronous request.
			String upperKeyword = charSequence.toString().trim();
			if (!TextUtils.isEmpty(upperKeyword) && !TextUtils.equals(lastSearchKeyword, upperKeyword)) {
				MJInputTipsQuery inputquery = new MJInputTipsQuery(upperKeyword, "");
				MJInputTips inputTips = new MJInputTips(SnowPoiKeywordSearchActivity.this, inputquery);
				inputTips.setInputTipsListener(SnowPoiKeywordSearchActivity.this);
				inputTips.requestInputTipsAsync();
			}
		}

		@Override
		public void afterTextChanged(final Editable editable) {
			// Empty text hides the clear button and the tip list, but a reply that arrives later
			// can still reopen the list only if the field is non-empty again.
			if (editable == null || TextUtils.isEmpty(editable)) {
				clearInputButton.setVisibility(View.GONE);
				keywordLayout.setVisibility(View.GONE);
				keywordListView.setVisibility(View.GONE);
			} else {
				clearInputButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 更新地图状态：反查中心点，启用/禁用返回定位按钮，触发 marker 动画
	 */
	private void updateCameraState() {
		// This runs only from onCameraIdle, which has already checked that mapboxMap is set.
		CameraPosition position = mapboxMap.getCameraPosition();

		//反查地图中心点的地址信息
		cameraCenter = position.target;
		// Every settled camera position, except one reached by tapping a result, starts a reverse
		// geocode, and through onGeoSuccess a nearby search as well.
		if (skipNextIdleSearch) {
			skipNextIdleSearch = false;
		} else {
			presenter.getAddressFromLatlng(cameraCenter);
		}

		// The zoom may have changed, so the circle's pixel radius is recomputed from the same
		// accuracy in meters.
		if (accuracyCircle != null && circleManager != null && myLocation != null && myLatLng != null) {
			accuracyCircle.setCircleRadius(metersToPixels(myLatLng.getLatitude(), myLocation.getAccuracy()));
			circleManager.update(accuracyCircle);
		}

		//判断地图中心点和我的位置坐标是否一致
		if (myLatLng != null) {
			// When the center matches my position under LocationUtil.checkDoubleSame, the
			// back-to-location button is disabled, since pressing it would not move the map.
			if (LocationUtil.checkDoubleSame(position.target.getLatitude(), myLatLng.getLatitude())
					&& LocationUtil.checkDoubleSame(position.target.getLongitude(), myLatLng.getLongitude())) {
				//一致，返回按钮置灰
				myLocationButton.setEnabled(false);
			} else {
				//不一致，返回有效
				myLocationButton.setEnabled(true);
			}
		}

		startMarkerBounce();
	}

	/**
	 * 中心标记上移一个自身高度后回到原位
	 */
	private void startMarkerBounce() {
		//触发屏幕中心图标移动
		if (userMarkerY == null) {
			// Captured once, so later bounces return to the true rest position and not to a
			// mid-bounce offset.
			userMarkerY = userMarkerView.getTranslationY();
		}
		if (markerAnimator == null) {
			// Keyframes go rest, up by the view height, then rest over 500 ms; with a height of 40
			// px and rest 0, that is 0, -40, 0. The height is read once, when the animator is
			// built.
			markerAnimator = ObjectAnimator.ofFloat(userMarkerView, "translationY", userMarkerY, -userMarkerView.getHeight(), userMarkerY);
			markerAnimator.setDuration(500);
			markerAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(final Animator animation) {
					super.onAnimationEnd(animation);
					if (null != userMarkerView) {
						// The marker snaps to rest on end, which also fires when the animation is
						// cancelled.
						userMarkerView.setTranslationY(userMarkerY);
					}
				}
			});
		}

		if (!markerAnimator.isStarted() && !markerAnimator.isRunning()) {
			markerAnimator.cancel();
		}
		// Calling start while a bounce is running restarts it from the first keyframe.
		markerAnimator.start();
	}

	/**
	 * 移动到当前位置
	 */
	private void moveToMyLocation() {
		// Both the location and the map are needed; before the style has loaded this returns
		// silently.
		if (myLocation == null || mapboxMap == null) {
			return;
		}

		//转换我的位置
		myLatLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());

		//定位到我的位置
		CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(myLatLng).zoom(DEFAULT_ZOOM).build());
		// When this move settles, onCameraIdle reverse geocodes the center as well.
		mapboxMap.easeCamera(cameraUpdate);

		//显示我的位置标签
		showMyPosition(myLatLng);

		startMarkerBounce();
		// A keyword search by the location's AOI name within its city fills the result list and
		// sets selectedPush.
		presenter.doSearchQuery(myLocation.getAoiName(), myLocation.getCity());
	}

}
