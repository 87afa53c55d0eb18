/*
 * Runs the air quality page: it builds a stack of view controls into the header and bottom layouts
 * of a floating scroll view, asks the presenter to load the page data, and receives the results
 * through the IAqiView fill, show and hide callbacks. Once the presenter reports that all views
 * are filled, sharing is enabled and the Mapbox map is created on a posted task and inserted into
 * the container. Activity lifecycle calls are forwarded to every registered control and, through
 * its own methods, to the map. Scroll end records ad exposure and visibility events, and the page
 * stay time is reported on background and destroy.
 */
package com.dradenix.aqi;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.ColorRes;

import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.dradenix.api.APIManager;
import com.dradenix.aqi.control.AQIAdViewControl;
import com.dradenix.aqi.control.AQICakeViewControl;
import com.dradenix.aqi.control.AQIForecastViewControl;
import com.dradenix.aqi.control.AQIMapViewControl;
import com.dradenix.aqi.control.AQINearViewControl;
import com.dradenix.aqi.control.AQIParamViewControl;
import com.dradenix.aqi.control.AQIRankViewControl;
import com.dradenix.aqi.control.AQIRemindViewControl;
import com.dradenix.aqi.control.AqiBannerViewControl;
import com.dradenix.aqi.control.AqiLiveTipViewControl;
import com.dradenix.aqi.entity.AqiPreviewInfo;
import com.dradenix.aqi.presenter.AqiPresenter;
import com.dradenix.aqi.view.IAqiView;
import com.dradenix.aqi.widget.FloatScrollView;
import com.dradenix.aqi.widget.ITrendData;
import com.dradenix.base.common.MJMVPPageLoadActivity;
import com.dradenix.base.common.view.ObservableScrollView;
import com.dradenix.base.event.AppIntoBackground;
import com.dradenix.base.event.VipUserLoginEvent;
import com.dradenix.base.mapbox.MapboxLoader;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.http.weather.entity.AqiBean;
import com.dradenix.http.weather.entity.AqiDetailEntity;
import com.dradenix.iapi.jc.IJCVideoPlayerAPI;
import com.dradenix.iapi.setting.ISettingAPI;
import com.dradenix.iapi.uihelper.IUIHelper;
import com.dradenix.mjad.common.view.AqiMiddleAdView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.viewcontrol.IViewControl;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Router(path = "aqi/main")
public class AQIActivity extends MJMVPPageLoadActivity<AqiPresenter> implements IAqiView,
		ObservableScrollView.OnScrollListener,
		ObservableScrollView.ScrollViewStrictListener ,
		AQIMapViewControl.OnMapLoadListener,
		FloatScrollView.OnScrollChangeListener {

	private MJTitleBar titleBar;
	private LinearLayout containerLayout;
	private LinearLayout headerLayout;
	private LinearLayout bottomLayout;
	private MJMultipleStatusLayout statusLayout;

	/**
	 * Controls whose onResume, onPause and onDestroy are forwarded by the activity; filled in
	 * initViews and, once the map is built, by addMapView, so the map also receives these generic
	 * calls next to its map-specific ones.
	 */
	private List<MJViewControl> viewControls = new ArrayList<MJViewControl>();

	AQICakeViewControl cakeViewControl;
	AQIParamViewControl paramViewControl;
	AqiBannerViewControl bannerViewControl;
	AQIRankViewControl rankViewControl;
	AQIAdViewControl adViewControl;
	AQIRemindViewControl remindViewControl;
	AQIForecastViewControl forecastViewControl;
	AqiLiveTipViewControl liveTipViewControl;
	AQIMapViewControl mapViewControl;
	AQINearViewControl nearViewControl;

	/**
	 * Set only after the map view has been attached and started; guards addMapView so a repeated
	 * call does not add a second map.
	 */
	private boolean mapLoaded = false;

	private FunctionStat functionStat;
	/**
	 * Kept from onCreate because the map view is created later and needs the same bundle for its
	 * own create step.
	 */
	Bundle savedInstanceState;
	/**
	 * Base delay in milliseconds; loadCityMap waits twice this value, 1000 ms, before moving the
	 * map.
	 */
	private int loadDelay = 500;
	private FloatScrollView scrollContainer;
	/**
	 * Start of the current stay interval; reset when the app returns to the foreground and read
	 * when it goes to background or the page is destroyed.
	 */
	private long pageStartTime;
    private View cameraView;

	private IJCVideoPlayerAPI videoPlayerApi;
	private IUIHelper uiHelper;

	@Override
	protected boolean useEventBus() {
		return true;
	}

	@Override
	protected String getPageTag() {
		return "weather_index";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        videoPlayerApi = APIManager.getLocal(IJCVideoPlayerAPI.class);
		uiHelper = APIManager.getLocal(IUIHelper.class);
		pageStartTime = System.currentTimeMillis();
		getPresenter().onCreate();
		functionStat = FunctionStat.instance();
		functionStat.stayAqi(true);
		// Views and controls must exist before the loading state is shown and the presenter starts
		// filling them; initData hands the intent to the presenter before loadData requests the
		// page data.
		initViews();
		addListener();
		this.savedInstanceState = savedInstanceState;
		showLoading();
		initData();
		loadData();
		getIntent();
	}

	@Override
	protected int layoutId() {
		return R.layout.activity_aqi;
	}

	@Override
	protected AqiPresenter instancePresenter() {
		return new AqiPresenter(this);
	}

	private void initViews() {
		statusLayout = (MJMultipleStatusLayout) this.findViewById(R.id.status_layout);
		containerLayout = (LinearLayout) this.findViewById(R.id.ll_container);
		headerLayout = (LinearLayout) this.findViewById(R.id.ll_aqi_header);
        bottomLayout = (LinearLayout) this.findViewById(R.id.ll_aqi_bottom);
		titleBar = (MJTitleBar) this.findViewById(R.id.mj_title_bar);
		scrollContainer = (FloatScrollView) this.findViewById(R.id.aqi_activity_scroller_container);
		cameraView = findViewById(R.id.iv_camera);
		cameraView.setBackgroundDrawable(new MJStateDrawable(R.drawable.icon_aqi_camera, 1));
		titleBar.addAction(new MJTitleBar.ActionIcon(R.drawable.share_selector) {
			@Override
			public void performAction(View v) {
				// The share gets only the controls from collectShareViewControls, so the ad, live
				// tip, nearby and map sections are left out.
				getPresenter().shareViewSimple(collectShareViewControls());
				EventManager.getInstance().notifEvent(EVENT_TAG.AQI_SHARE);
			}
		});
		//入场不能分享.有数据才开
		titleBar.enableAction(0, false);
		scrollContainer.setOnScrollChangeListener(this);
		cakeViewControl = new AQICakeViewControl(this);
		paramViewControl = new AQIParamViewControl(this);
		bannerViewControl = new AqiBannerViewControl(this);
		rankViewControl = new AQIRankViewControl(this);
		adViewControl = new AQIAdViewControl(this);
		remindViewControl = new AQIRemindViewControl(this);
		forecastViewControl = new AQIForecastViewControl(this);
		liveTipViewControl = new AqiLiveTipViewControl(this);
		nearViewControl = new AQINearViewControl(this);

		//add viewcontrol
		viewControls.add(cakeViewControl);
		// The order of these addView calls is the on-screen order of the header cards; the list
		// order only sets the order of lifecycle calls.
		headerLayout.addView(cakeViewControl.createView());

		viewControls.add(paramViewControl);
		headerLayout.addView(paramViewControl.createView());

		viewControls.add(bannerViewControl);
		headerLayout.addView(bannerViewControl.createView());

		viewControls.add(rankViewControl);
		headerLayout.addView(rankViewControl.createView());


		//过度阴影
		View shadowView = new View(this);
		// A plain 5 dp view with no control behind it, so it is never in viewControls and gets no
		// lifecycle calls.
		shadowView.setBackgroundResource(R.drawable.weather_card_background_bottom_shadow);
		shadowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceTool.dp2px(5)));
		headerLayout.addView(shadowView);

		viewControls.add(adViewControl);
		AqiMiddleAdView adView = adViewControl.createView();
		headerLayout.addView(adView);

		viewControls.add(remindViewControl);
		headerLayout.addView(remindViewControl.createView());

		viewControls.add(forecastViewControl);
		headerLayout.addView(forecastViewControl.createView());

		viewControls.add(liveTipViewControl);
		headerLayout.addView(liveTipViewControl.createView());

		viewControls.add(nearViewControl);
		// Nearby points go to the bottom layout; setViews below hands both the header and bottom
		// parts to the scroll view.
		bottomLayout.addView(nearViewControl.createView());


		scrollContainer.setViews(headerLayout,bottomLayout);

	}

	private void addMapView() {
		if (mapLoaded) {
			return;
		}
		mapViewControl = new AQIMapViewControl(this);
		mapViewControl.setOnMapLoadListener(this);
		mapViewControl.setMapName("Main");
		mapViewControl.setMainDataUpdateTime(getPresenter().getUpdateTimestamp());
		View mapView = null;
		try {
			mapView = mapViewControl.createView();
			// The token check comes after createView so that a missing Mapbox setup goes through
			// the same recovery as a creation failure: the control is dropped, a toast is shown,
			// Mapbox is initialised again and the page is closed.
			if (TextUtils.isEmpty(Mapbox.getAccessToken())) {
				//if initMapbox failed, ansy to load mapbox and finish current page
				throw new IllegalStateException("mapbox not initialized");
			}
		} catch (Throwable t) {
			mapViewControl = null;
			MJLogger.e("AQIActivity",t);
			PatchedToast.makeText(this, R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show();
			MapboxLoader.initMapbox(this, MJLogger.isDevelopMode());
			finish();
		}
		// Both checks are needed: after the token check throws, mapView is already set but
		// mapViewControl has been cleared.
		if (mapView == null) {
			return;
		}
		if (mapViewControl == null) {
			return;
		}

		viewControls.add(mapViewControl);
		int startIndex = containerLayout.getChildCount();
		// Inserted just before the container's current last child rather than appended.
		containerLayout.addView(mapView, startIndex - 1);

		// The map is built after onCreate, so its create, start and resume steps are driven here
		// in that order, using the bundle kept from onCreate, and it is filled with the
		// presenter's area only after them.
		mapViewControl.onMapCreate(savedInstanceState);
		mapViewControl.initMapViewControl();
		mapViewControl.onMapStart();
		mapViewControl.onMapResume();
		mapViewControl.fillData(getPresenter().getAreaInfo());
		mapLoaded = true;
	}

	private void notifyForecastVisible() {
		if (forecastViewControl != null) {
			View view = forecastViewControl.getView();
			Rect bounds = new Rect();
			view.getLocalVisibleRect(bounds);
			View containerView = scrollContainer;
			// getLocalVisibleRect fills bounds with the on-screen part of the view; the event
			// fires only when that part is the view's full height, so a 300 px card showing 120 px
			// gives a height of 120 and no event.
			if (bounds.top < containerView.getHeight() && bounds.bottom > 0 &&
					bounds.height() == view.getHeight()) {
				EventManager.getInstance().notifEvent(EVENT_TAG.AQI_FORECAST_SHOW);
			}
		}
	}

	/**
	 * Same full-visibility test as notifyForecastVisible, applied to the map once it exists.
	 */
	private void notifyMapVisible() {
		if (mapViewControl != null) {
			View view = mapViewControl.getView();
			Rect bounds = new Rect();
			view.getLocalVisibleRect(bounds);
			View containerView = scrollContainer;
			if (bounds.top < containerView.getHeight() && bounds.bottom > 0 &&
					bounds.height() == view.getHeight()) {
				EventManager.getInstance().notifEvent(EVENT_TAG.AQI_MAP_SHOW);
			}
		}
	}

	/**
	 * Same full-visibility test, applied to the reminder card.
	 */
	private void notifyTipVisible() {
		if (remindViewControl != null) {
			View view = remindViewControl.getView();
			Rect bounds = new Rect();
			view.getLocalVisibleRect(bounds);
			View containerView = scrollContainer;
			if (bounds.top < containerView.getHeight() && bounds.bottom > 0 &&
					bounds.height() == view.getHeight()) {
				EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_WEATHER_AQI_APITOPTIP_SW);
			}
		}
	}

	@Override
	protected void loadData() {
		getPresenter().getAqiPageData();
	}

    private void addListener() {
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AqiPreviewInfo previewInfo = buildPreviewInfo();
                if (previewInfo != null){
                    // The pic info event reports "0" when preview info was built and "1"
                    // otherwise; the camera activity opens in both cases.
                    EventManager.getInstance().notifEvent(EVENT_TAG.AQI_PIC_INFO_GET,"0");
                }else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.AQI_PIC_INFO_GET,"1");
                }
                AqiCameraActivity.gotoAqiCameraActivity(AQIActivity.this, previewInfo);
            }
        });
    }

	/**
	 * With onBackPress true, returns whether the player consumed the back press; otherwise it
	 * resumes full-screen playback and returns false. With no player API it does nothing and
	 * returns false.
	 */
	private boolean handleVideoPlayer(boolean onBackPress) {
		if (videoPlayerApi == null) {
			return false;
		}
		if (onBackPress) {
			return videoPlayerApi.backPress();
		} else {
			videoPlayerApi.goPlayFullVideo();
			return false;
		}
	}

	@Override
	public MJTitleBar getTitleBar() {
		return titleBar;
	}

	@Override
	public MJMultipleStatusLayout getStatusLayout() {
		return statusLayout;
	}

	private void initData() {
		// The presenter reads the page setup, such as the area, from the launching intent.
		getPresenter().setUpAqiPageInfo(getIntent());
	}

	@Override
	public void hadFillAllViews() {
		//允许分享
		titleBar.enableAction(0, true);
		// Map creation is posted to the decor view so it runs on a later turn of the main thread's
		// queue instead of inside this fill callback; addMapView's own guard handles repeated
		// calls.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				addMapView();
			}
		});
	}

	public String getAqiPublishTime() {
		return cakeViewControl.getFormatedPublishTime();
	}

	public AqiDetailEntity.ResultBean.CityAqiBean getFirstAqiBean() {
		return cakeViewControl.getFirstAqi();
	}

	public void selectCheckPoint(String checkPoint) {
		nearViewControl.selectCheckPoint(checkPoint);
	}

	@Override
	public void setSummaryTips(String summaryTips) {
		cakeViewControl.setSummaryTips(summaryTips);
	}

	@Override
	public void fillTopCircleView(List<AqiDetailEntity.ResultBean.CityAqiBean> cityAqiBeanList) {
		cakeViewControl.fillData(cityAqiBeanList);
	}

	@Override
	public void fillAqiRankView(AqiDetailEntity.ResultBean.CityAqiBean cityAqiBean, AreaInfo areaInfo, long timestamp) {
		rankViewControl.fillData(cityAqiBean);
		rankViewControl.setArea(areaInfo);
		rankViewControl.setPublishTime(timestamp);
	}

	@Override
	public void fillBannerView(MeServiceEntity.EntranceRegionResListBean.EntranceResListBean listBean) {
		bannerViewControl.fillData(listBean);
		bannerViewControl.showView();
	}

	@Override
	public void hideBannerView() {
		bannerViewControl.hideView();
	}

	@Override
	public void onScroll(int scrollY) {
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
	}

	@Override
	public void onScrollEnd(int stopY) {
		//记录广告展示
		if (adViewControl != null && adViewControl.getView() != null && titleBar != null) {
			// Ad exposure is recorded when scrolling stops, with the title bar height passed
			// along; the checks skip this before the ad view and title bar exist.
			adViewControl.getView().recordShow(titleBar.getHeight());
		}
		EventManager.getInstance().notifEvent(EVENT_TAG.AQI_PAGE_SLIDE);
		notifyTipVisible();
		notifyForecastVisible();
		notifyMapVisible();
	}

	@Override
	public void onTop() {
	}

	@Override
	public void onBottom() {
	}

	@Override
	public void fillAqiParam(AqiBean aqiBean) {
		// The parameter card is hidden when the bean is null or when all six pollutant values
		// (NO2, PM2.5, O3, PM10, CO, SO2) are empty; a single non-empty value is enough to fill
		// it.
		if (aqiBean == null) {
			paramViewControl.hideView();
			return;
		}
		if (TextUtils.isEmpty(aqiBean.no2_value) && TextUtils.isEmpty(aqiBean.pm25_value)
				&& TextUtils.isEmpty(aqiBean.o3_value) && TextUtils.isEmpty(aqiBean.pm10_value)
				&& TextUtils.isEmpty(aqiBean.co_value) && TextUtils.isEmpty(aqiBean.so2_value)) {
			paramViewControl.hideView();
		} else {
			paramViewControl.fillData(aqiBean);
		}

	}

	@Override
	public void setSubTitle(String subTitle) {

	}

	@Override
	public void showOrHideCamera(boolean show) {
		// The camera entry is managed only when the current language is CN; in other languages its
		// visibility is left unchanged. A setting that allows the camera for all cities overrides
		// the show flag.
		if (!SettingCenter.getInstance().getCurrentLanguage().equals(ELanguage.CN)) {
			return;
		}
		ISettingAPI settingAPI = APIManager.getLocal(ISettingAPI.class);
		if (settingAPI != null && settingAPI.isShowAqiCameraAllCity()){
            cameraView.setVisibility(View.VISIBLE);
            return;
        }
		cameraView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void fillRemindData(AqiDetailEntity.ResultBean.TipsInfoBeen remindData) {
        // Reminders are shown only with at least four tips; a null bean, null list or fewer than
        // four items hides the card.
        if (remindData != null && remindData.tips_list != null && remindData.tips_list.size() >= 4) {
            remindViewControl.fillData(remindData);
        } else {
            remindViewControl.hideView();
        }
	}

	@Override
	public void fillForecast(ForecastDataEntity forecastData) {
		forecastViewControl.fillData(forecastData);
	}

	@Override
	public void showNetStatusView(boolean isHide) {

	}

	@Override
	public void hideLiveTipView() {
		liveTipViewControl.hideView();
	}

	@Override
	public void fillLiveTipView(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> listBeans) {
		liveTipViewControl.fillData(listBeans);
		liveTipViewControl.showView();
	}

	@Override
	public void fillPointListView(List<AqiDetailEntity.ResultBean.PointListBean> pointList, boolean isLocateCity) {
		nearViewControl.setLocation(isLocateCity);
		nearViewControl.fillData(pointList);
	}

	@Override
	public void fillTitleBarBgColor(@ColorRes int color) {
		// The resource id is resolved to a color and applied to both the status bar mask and the
		// title area, with white title text and the small back icon.
		int bgColor = DeviceTool.getColorById(color);
		titleBar.setStatusBarMaskBgColor(bgColor);
		titleBar.setCenterLayoutBgColor(bgColor);
		titleBar.setTitleColor(Color.WHITE);
		titleBar.setBackIconResource(R.drawable.title_back_small);
	}

	@Override
	public void setIsLocationCity(boolean is) {
		// Map calls from the presenter are dropped while the map is not built or failed to load.
		if (mapViewControl != null) {
			mapViewControl.setIsLocationCity(is);
		}
	}

	@Override
	public void showCityInfo(AreaInfo areaInfo) {
		// A city picked by hand shows its name with no left icon; a located city instead shows a
		// formatted address with a location tag, truncated in the middle.
		titleBar.setTitleText(areaInfo.cityName);
		titleBar.removeTitleLeftIcon();
	}

	@Override
	public void showLocationedCityInfo(AreaInfo areaInfo) {
		// Without a UI helper the title is left as it was.
		if (uiHelper == null) {
			return;
		}
		String formatWeatherAddress = uiHelper.formatLocationAddressUseWeatherData();
		titleBar.setTitleText(formatWeatherAddress);
		titleBar.setTitleRightIcon(R.drawable.location_tag);
		titleBar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE);
	}

	@Override
	public void hideLocationAction() {
		if (mapViewControl != null) {
			mapViewControl.showLocationActionIcon(false);
		}
	}

	@Override
	public void loadCityMap(final LatLng center, final boolean isShowTitle) {
		Window window = getWindow();
		View decorView = window.getDecorView();
		// The null check sits inside the runnable because after the 1000 ms delay the map may
		// still be missing or may have been dropped.
		decorView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mapViewControl != null) {
					mapViewControl.loadCityMap(center, isShowTitle);
				}
			}
		}, loadDelay * 2);

	}

	@Override
	public void movePosition(LatLng latLng, float markMovePosition) {
		if (mapViewControl != null) {
			mapViewControl.showSelectedInfoWindow(latLng, markMovePosition);
		}
	}

	@Override
	public void loadCurrentLocation(boolean isAppbarExpanded) {
		if (mapViewControl != null) {
			// Always zooms to level 9; the appbar flag is not read.
			mapViewControl.locatedMyLocation(9.0F);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (forecastViewControl != null) {
			// Refilling the forecast with its own current data redraws it for the new
			// configuration.
			forecastViewControl.fillData(forecastViewControl.getData());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventSyncClientID(AppIntoBackground event) {
		if (event == null) {
			return;
		}
		// report the stay time when going to background, restart timing when coming back
		if (event.mIsBackground) {
			// The value sent is the length of the current foreground interval in milliseconds.
			long pageStayTime = System.currentTimeMillis() - pageStartTime;
			EventManager.getInstance().notifEvent(EVENT_TAG2.AQI_PAGE_STAY_TIME, "", pageStayTime);
		} else {
			pageStartTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onMapLoad() {
		// Once the map reports loaded, the presenter is asked to supply the map data.
		getPresenter().setUpAqiMapInfo(true);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onOpenMemberSuccessEvent(VipUserLoginEvent event) {
		if (adViewControl != null && adViewControl.getView() != null) {
			// Becoming a member reloads the middle ad.
			adViewControl.getView().loadAd();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Generic controls resume first, then the ad, the map and the video player.
		for (IViewControl vc : viewControls) {
			vc.onResume();
		}
		if (adViewControl != null && adViewControl.getView() != null && titleBar != null) {
			adViewControl.getView().crystalAdControl(true, titleBar.getHeight());
		}
		if (mapViewControl != null) {
			mapViewControl.onMapResume();
		}
        handleVideoPlayer(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (IViewControl vc : viewControls) {
			vc.onPause();
		}
		if (mapViewControl != null) {
			mapViewControl.onMapPause();
		}
		// AQI player
		if (videoPlayerApi != null) {
			// All videos are released on pause, not just paused.
			videoPlayerApi.releaseAllVideos();
		}
		if (adViewControl != null && adViewControl.getView() != null && titleBar != null) {
			adViewControl.getView().crystalAdControl(false, titleBar.getHeight());
		}

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mapViewControl != null) {
			mapViewControl.onMapLowMemory();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getPresenter() != null) {
			getPresenter().onDestroy();
		}
		for (IViewControl vc : viewControls) {
			vc.onDestroy();
		}
		// Clears the flag set by stayAqi(true) in onCreate and reports the final interval since
		// the last foreground return.
		functionStat.stayAqi(false);

		long pageStayTime = System.currentTimeMillis() - pageStartTime;
		EventManager.getInstance().notifEvent(EVENT_TAG2.AQI_PAGE_STAY_TIME, "", pageStayTime);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapViewControl != null) {
			mapViewControl.onMapSaveInstanceState(outState);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Starting the map can throw; the same recovery as in addMapView shows a toast,
			// re-initialises Mapbox and closes the page.
			if (mapViewControl != null) {
				mapViewControl.onMapStart();
			}
		} catch (Throwable t) {
			MJLogger.e("AQIActivity",t);
			PatchedToast.makeText(this, R.string.mapbox_map_load_error, Toast.LENGTH_LONG).show();
			MapboxLoader.initMapbox(this, MJLogger.isDevelopMode());
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mapViewControl != null) {
			mapViewControl.onMapStop();
		}
	}

	@Override
	public void onBackPressed() {
		try {
			// The default back handling runs only when the video player did not consume the press;
			// any exception from either path is logged and swallowed, so the page stays open.
			if (!handleVideoPlayer(true)) {
				super.onBackPressed();
			}
		} catch (Exception e) {
			MJLogger.e("AQIActivity", e);
		}
	}

	private List<MJViewControl> collectShareViewControls() {
		// This local list shadows the field; its order is the order handed to the share.
		List<MJViewControl> viewControls = new ArrayList<>();
		viewControls.add(cakeViewControl);
		viewControls.add(paramViewControl);
		viewControls.add(bannerViewControl);
		viewControls.add(rankViewControl);
		viewControls.add(remindViewControl);
		viewControls.add(forecastViewControl);
		return viewControls;
	}

	/**
	 * build the info passed to the AQI camera activity
	 *
	 * @return preview info for the camera activity
	 */
	private AqiPreviewInfo buildPreviewInfo() {
		AqiPreviewInfo aqiPreviewInfo = new AqiPreviewInfo();
		boolean ellipsis = uiHelper != null && uiHelper.hasEllipsis(titleBar.getTitleView());
		String titleText = titleBar.getTitleText();
		// The title is shortened only when the title view shows an ellipsis and the text exceeds
		// six characters, keeping the first three and last three, so "abcdefghij" becomes
		// "abc...hij".
		if (ellipsis && titleText.length() > 6) {
			titleText = titleText.substring(0, 3) + "..." + titleText.substring(titleText.length() - 3, titleText.length());
		}
		aqiPreviewInfo.location = titleText;
		aqiPreviewInfo.objectName = "PM 2.5";
		aqiPreviewInfo.value = cakeViewControl.getAqiShareValue();
		aqiPreviewInfo.aqiLevel = cakeViewControl.getAqiLevel();
		aqiPreviewInfo.aqiLevelDesc = getPresenter().getCityAqiBean().level;
		aqiPreviewInfo.datas = buildPreviewPoints();
		return aqiPreviewInfo;
	}

	private List<AqiPreviewHelper.AqiPoint> buildPreviewPoints() {
		List<ITrendData> graphDataList = forecastViewControl.getGraphDataList();
		List<AqiPreviewHelper.AqiPoint> datas = new ArrayList<>();
		long currentTimeMillis = System.currentTimeMillis();
		int size = graphDataList.size();
		// Fewer than seven forecast points gives an empty list.
		if (size < 7) {
			return datas;
		}
		// Finds the point whose timestamp is closest to now; index stays -1 when no point beats
		// the first one, which falls into the head window below.
		int delta = (int) Math.abs(graphDataList.get(0).timestamp() - currentTimeMillis);
		int index = -1;
		for (int i = 0; i < size; i++) {
			ITrendData trendData = graphDataList.get(i);
			int temp = (int) Math.abs(trendData.timestamp() - currentTimeMillis);
			if (temp < delta) {
				index = i;
				delta = temp;
			}
		}
		MJLogger.d("AQIActivity", "getLastAqiInfo: index is " + index);
		List<ITrendData> trendDatas;
		// take 7 points centered on the closest one when they fit in the list
		if (index < 3 || index > size - 4) {
			// Near the edges the window is pinned: an index below 3, including -1, takes the first
			// seven, and one above size - 4 the last seven. With size 10, index 5 gives subList(2,
			// 9) and index 8 gives subList(3, 10).
			trendDatas = index < 3 ? graphDataList.subList(0, 7) : graphDataList.subList(size - 7, size);
		} else {
			trendDatas = graphDataList.subList(index - 3, index + 3 + 1);
		}
		for (ITrendData trendData : trendDatas) {
			// Each preview point copies the timestamp, value and colour level of its trend entry.
			AqiPreviewHelper.AqiPoint aqiPoint = new AqiPreviewHelper.AqiPoint(trendData.timestamp(), trendData.value(),
					trendData.colourLevel());
			datas.add(aqiPoint);
		}
		return datas;
	}
}
