/*
 * Loads and shows the AQI detail page. setUpAqiPageInfo resolves the city and area from the Intent
 * and is meant to run before getAqiPageData. That request converts the response in onConvertNotUI,
 * fills the view in onSuccess, and on the first load also fetches the operation slots. Values kept
 * from the last success (cityAqiBean, updateTimestamp) feed the share flow, which builds a share
 * config and composes card images in a background task. The presenter registers on the bus in
 * onCreate, so an UpdateAqiDataEvent reloads the page without the loading view and without a new
 * operation-event request.
 */
package com.dradenix.aqi.presenter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.dradenix.aqi.AQIActivity;
import com.dradenix.aqi.ForecastDataEntity;
import com.dradenix.aqi.R;
import com.dradenix.aqi.event.UpdateAqiDataEvent;
import com.dradenix.aqi.view.IAqiView;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.AqiValueProvider;
import com.dradenix.base.event.EventAqiValueIsDifferent;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.http.weather.entity.AqiDetailEntity;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.OperationEventUpdateListener;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.MiniProgramShareHelper;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.viewcontrol.MJViewControl;
import com.dradenix.weatherprovider.data.Aqi;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 空气质量详情
 */
public class AqiPresenter extends BaseAqiPresenter<IAqiView> {

    /**
     * Intent extra keys read by setUpAqiPageInfo; callers that open the page must use the same
     * strings.
     */
    public static final String KEY_CITY_AQI = "CITY_AQI";
    public static final String KEY_CITY_ID = "CITY_ID";
    public static final String KEY_AREA = "AREA";
    public static final String KEY_FROM = "FROM";
    public static final String KEY_PUBLISH_TIME = "PUBLISH_TIME";
    public static final int DEFAULT_PARAM_ANIM_TIME = 1000;

    /**
     * Starts as the Intent's CITY_ID (0 if absent) and is then replaced by the resolved area's
     * cityId; it is sent as areaId in every page request.
     */
    private int cityId;
    /**
     * update_timestamp from the last successful page response; 0 until one arrives.
     */
    private long updateTimestamp;
    private AreaInfo areaInfo;
    /**
     * City AQI of the first result from the last success; while it is null, buildShareConfig
     * returns null and nothing is shared.
     */
    private AqiDetailEntity.ResultBean.CityAqiBean cityAqiBean;

    /**
     * These stay empty unless loadHistoryLocation finds a stored location for a location city;
     * they are passed to the page request unchanged.
     */
    String latitude = "";
    String longitude = "";
    /**
     * Chooses the map path: location cities load the current position through setUpAqiMapInfo,
     * while other cities centre the map on the coordinates returned by the server.
     */
    private boolean isLocationCity = false;
    /**
     * AQI handed over from the home screen; when present, it is compared with the fetched value
     * and a difference posts EventAqiValueIsDifferent.
     */
    Aqi homeAqi;


    public AqiPresenter(IAqiView aqiView) {
        super(aqiView);
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Needed so updateAqiDataEvent receives events; onDestroy unregisters to match.
        Bus.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unRegister(this);
    }

    /**
     * Runs on the main thread and refreshes the data in place, without the loading view and
     * without operation events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAqiDataEvent(UpdateAqiDataEvent event) {
        requestAqiPage(false);
    }

    /**
     * Appends the mid-share text for the colour level and the publish date, with public_time read
     * as epoch milliseconds and formatted as yyyy-MM-dd. Any exception, including one from a null
     * bean, is logged and the text built so far is returned.
     */
    public static String shareAqiText(AqiDetailEntity.ResultBean.CityAqiBean aqiBean) {

        String shareTxt = "";
        try {
            String publishTime = DateFormatTool.format(new Date(aqiBean.public_time), "yyyy-MM-dd");
            shareTxt += getAqiMidShareTxt(aqiBean.colour_level);
            shareTxt += publishTime + Utils.getString(R.string.publish) + "。 ";
        } catch (Exception e) {
            MJLogger.e("AqiPresenter", e);
        }
        return shareTxt;
    }

    /**
     * Entry point for the first load: it shows the loading view and asks for operation events once
     * the page data arrives.
     */
    public void getAqiPageData() {
        mView.getStatusLayout().showLoadingView();
        requestAqiPage(true);
    }

    private void requestAqiPage(final boolean needRequestOperationEvents) {
        MJLogger.d("AqiPresenter", "getAqiPage: " + cityId);
        // The anonymous callback holds forecastData and pointList between onConvertNotUI and
        // onSuccess, so onSuccess depends on the conversion having run for the same response.
        mApi.getAqiPage(cityId, latitude, longitude, new MJSimpleCallback<AqiDetailEntity>() {

            ForecastDataEntity forecastData;
            List<AqiDetailEntity.ResultBean.PointListBean> pointList = new ArrayList<>();

            @Override
            protected void onConvertNotUI(@NonNull AqiDetailEntity entity) throws PackageManager.NameNotFoundException {
                super.onConvertNotUI(entity);
                List<AqiDetailEntity.ResultBean.TrendForecastBean> trendForecast = null;
                List<AqiDetailEntity.ResultBean.TrendHourBean> trendHour = null;
                if (entity.result != null && !entity.result.isEmpty()) {
                    trendForecast = entity.result.get(0).trend_forecast;
                    trendHour = entity.result.get(0).trend_hour;
                    pointList = entity.result.get(0).point_list;
                }

                // 格式化响应趋势数据
                if (trendForecast == null) {
                    trendForecast = new ArrayList<>();
                } else {
                    for (AqiDetailEntity.ResultBean.TrendForecastBean forecastBean : trendForecast) {
                        forecastBean.level = AqiValueProvider.foramtAqiLevelDesc(forecastBean.level);
                    }
                }

                if (trendHour == null) {
                    trendHour = new ArrayList<>();
                } else {
                    for (AqiDetailEntity.ResultBean.TrendHourBean trendHourBean : trendHour) {
                        trendHourBean.level = AqiValueProvider.foramtAqiLevelDesc(trendHourBean.level);
                    }
                }
                forecastData = new ForecastDataEntity(trendForecast, trendHour);

                AqiDetailEntity.ResultBean.PointListBean pointListBean;
                // 格式化响应站点数据
                if (pointList == null) {
                    pointList = new ArrayList<>();
                } else {
                    Iterator<AqiDetailEntity.ResultBean.PointListBean> iterator = pointList.iterator();
                    while (iterator.hasNext()) {
                        pointListBean = iterator.next();
                        pointListBean.level = AqiValueProvider.foramtAqiLevelDesc(pointListBean.level);
                    }
                }
            }

            @Override
            protected void onSuccess(AqiDetailEntity aqiDetailEntity) {
                // Stored before any checks, so even a response without results updates the
                // timestamp.
                updateTimestamp = aqiDetailEntity.update_timestamp;
                mView.fillForecast(forecastData);

                // Collects the city AQI of every result after formatting its level; the first
                // entry drives the title colour, the parameters, the rank, the map and the
                // operation events.
                List<AqiDetailEntity.ResultBean.CityAqiBean> cityAqiBeansList = new ArrayList<>();
                if (aqiDetailEntity.result != null && !aqiDetailEntity.result.isEmpty()) {
                    for (int i = 0, size = aqiDetailEntity.result.size(); i < size; i++) {
                        AqiDetailEntity.ResultBean result = aqiDetailEntity.result.get(i);
                        result.city_aqi.level = AqiValueProvider.foramtAqiLevelDesc(result.city_aqi.level);
                        cityAqiBeansList.add(result.city_aqi);
                    }

                    int colourLevel = cityAqiBeansList.get(0).colour_level;
                    mView.fillTitleBarBgColor(AqiValueProvider.getTitleBarBgColor(colourLevel));
                    mView.fillTopCircleView(cityAqiBeansList);
                    // The summary tip is set only when tips_info exists, but fillRemindData is
                    // called even when it is null.
                    if (null != aqiDetailEntity.result.get(0).tips_info) {
                        mView.setSummaryTips(aqiDetailEntity.result.get(0).tips_info.summary_tips);
                    }
                    mView.fillRemindData(aqiDetailEntity.result.get(0).tips_info);
                }
                // A missing or empty result list stops here on the empty view, before operation
                // events, parameters or the map are touched.
                if (cityAqiBeansList.isEmpty()) {
                    mView.getStatusLayout().showEmptyView(R.string.server_no_data);
                    return;
                }
                // Only getAqiPageData passes true; bus refreshes pass false, so the banner slots
                // are not requested again.
                if (needRequestOperationEvents) {
                    requestOperationEvents(areaInfo, cityAqiBeansList.get(0).colour_level);
                }

                mView.fillAqiParam(cityAqiBeansList.get(0).aqi);

                AqiDetailEntity.ResultBean firstResultBean = aqiDetailEntity.result.get(0);
                // Kept for sharing; each successful refresh replaces it.
                cityAqiBean = firstResultBean.city_aqi;

                // 检查数据
                if (homeAqi != null) {
                    checkAqiValueDifference(firstResultBean.city_aqi, homeAqi);
                }
                mView.fillAqiRankView(firstResultBean.city_aqi, areaInfo, firstResultBean.city_aqi.public_time);
                mView.fillPointListView(pointList, areaInfo != null && areaInfo.isLocation);
                // 填充地图
                if (!isLocationCity) {
                    // The second argument is true here; in AqiBigMapPresenter the same argument
                    // carries the location-failure flag.
                    LatLng latLng = new LatLng(firstResultBean.city_aqi.latitude, firstResultBean.city_aqi.longitude);
                    mView.loadCityMap(latLng, true);
                }
                mView.hadFillAllViews();
                // The camera is shown only for the location city.
                mView.showOrHideCamera(isLocationCity);
                mView.getStatusLayout().showContentView();
            }

            @Override
            protected void onFailed(int code, @NonNull String desc) {
                // The failure view depends on connectivity at the time of failure: the no-network
                // view when offline, otherwise a generic "no data for this area" status.
                if (!DeviceTool.isConnected()) {
                    mView.getStatusLayout().showNoNetworkView();
                } else {
                    mView.getStatusLayout().showStatusView(R.drawable.view_icon_error, "该地区暂无数据",
                            "", null, null);
                }
            }

        });
    }

    /**
     * AQI数值跟原首页不一致
     */
    private void checkAqiValueDifference(AqiDetailEntity.ResultBean.CityAqiBean bean, Aqi aqi) {
        // Returns quietly when there is no bean or no API instance; the event is posted only when
        // the two values differ and carries no payload.
        if (bean == null || mApi == null) {
            return;
        }
        if (bean.value != aqi.mValue) {
            MJLogger.d("AqiPresenter", "数据不一致");
            Bus.getInstance().post(new EventAqiValueIsDifferent());
        }
    }

    /**
     * Meant to be called after setUpAqiPageInfo, because isLocationCity stays false until that
     * method has run.
     */
    public void setUpAqiMapInfo(boolean isOnActivityCreate) {
        if (isLocationCity) {
            mView.loadCurrentLocation(isOnActivityCreate);
        }
        mView.setIsLocationCity(isLocationCity);
    }

    public void setUpAqiPageInfo(Intent intent) {
        // May be null when the extra is missing, and the value check in onSuccess is then skipped.
        homeAqi = (Aqi) intent.getSerializableExtra(KEY_CITY_AQI);
        cityId = intent.getIntExtra(KEY_CITY_ID, 0);

        MJLogger.d("getAqiPage: origin ", "" + cityId);
        AreaInfo locInfo = MJAreaManager.getLocationArea();
        // The area is resolved in this order: an explicit AREA extra, then the location area if
        // its cityId matches, then the stored non-location area. Example: with no AREA extra,
        // CITY_ID 12 and a location area whose cityId is 12, the location area is chosen.
        if (intent.getParcelableExtra(KEY_AREA) != null) {
            areaInfo = intent.getParcelableExtra(KEY_AREA);
        } else if (locInfo != null && locInfo.cityId == cityId) {
            areaInfo = locInfo;
        } else {
            areaInfo = MJAreaManager.getNonLocArea(cityId);
        }
        // Without an area, the view, isLocationCity and the statistics event are left untouched.
        if (areaInfo == null) {
            return;
        }
        // The resolved area wins, so an AREA extra with a different id changes which city is
        // requested.
        cityId = areaInfo.cityId;

        // Reports 0 for the current location city and 1 otherwise, using the cityId just
        // reassigned.
        if (locInfo != null && locInfo.cityId == cityId) {
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_SHOW, "0");
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_SHOW, "1");
        }

        isLocationCity = areaInfo.isLocation;

        if (isLocationCity) {
            mView.showLocationedCityInfo(areaInfo);
            // Fills latitude and longitude from the stored AMAP_LOCATION history so that the page
            // request can include coordinates.
            loadHistoryLocation();
        } else {
            mView.showCityInfo(areaInfo);
        }
    }

    private void loadHistoryLocation() {
        MJLocation historyLocation = HistoryLocationHelper.getHistoryLocation(getContext(), MJLocationSource.AMAP_LOCATION);
        if (historyLocation != null) {
            latitude = String.valueOf(historyLocation.getLatitude());
            longitude = String.valueOf(historyLocation.getLongitude());
        }
    }

    public AqiDetailEntity.ResultBean.CityAqiBean getCityAqiBean() {
        return cityAqiBean;
    }

    public Aqi getHomeAqi() {
        return homeAqi;
    }

    public AreaInfo getAreaInfo() {
        return areaInfo;
    }

    /**
     * Uses the view's drawing cache, so the result is null for a null view or when the cache
     * cannot be built.
     */
    public Bitmap getShareBitmap(View view) {
        Bitmap bitmap = null;
        if (view != null) {
            view.buildDrawingCache();
            bitmap = view.getDrawingCache();
        }
        return bitmap;
    }

    public void shareViewSimple(List<MJViewControl> view) {
        // The share manager is created once and reused; the cast requires getContext to be an
        // AQIActivity.
        if (shareManager == null) {
            shareManager = new MJThirdShareManager(((AQIActivity) getContext()), null);
            shareManager.setOnCancelBtnClickListener(new MJThirdShareManager.OnCancelBtnClickListener() {
                @Override
                public void onShareCancelBtnClicked() {
                    EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_WEATHER_AQI_APITOPSHARECLOSE_CK);
                }
            });
        }
        ShareContentConfig shareConfig = buildShareConfig(view);
        // Nothing is shared when the config is null, that is, before a successful load or when
        // there is no area.
        if (shareConfig != null) {
            shareManager.doShare(ShareFromType.AqiDetail, shareConfig, true);
        }
    }

    /**
     * The title bar is used as a bitmap source for the composed image, and its drawing cache is
     * freed after the task.
     */
    private MJTitleBar checkApi() {
        return mView.getTitleBar();
    }

    private ShareContentConfig buildShareConfig(final List<MJViewControl> list) {
        if (cityAqiBean == null || areaInfo == null) {
            return null;
        }

        // Fixed file names in the share directory, so each share overwrites the previous images.
        String path = FileTool.getFilesDir(getContext(), "share").getAbsolutePath() + "/picture_weather_aqi.png";
        // 分享用的卡片的图片放在固定的目录下
        String pictureWechat = FileTool.getFilesDir(getContext(), "share").getAbsolutePath() + "/picture_weather_aqi_wechat.png";
        String shareTxt = shareAqiText(cityAqiBean);

        String cityUrl = "http://m.weatherapp.example/param/aqi?internal_id=" + areaInfo.cityId + "&channelno=8888&form=weatherapp";
        String aqiShareTitle = getContext().getString(R.string.aqi_share_title);
        String aqiRankGlobal = getContext().getString(R.string.aqi_rank_global);
        String rankIndex = getContext().getString(R.string.rank_index);
        String cityName = MiniProgramShareHelper.getMiniProgramShareCityName(areaInfo);
        // City, title and value are joined with spaces, followed by the global-rank label, the
        // rank and its suffix with no spaces. With value 85 and rank 12 this gives "<city> <title>
        // 85 <global>12<suffix>".
        String miniTitle = cityName + " " + aqiShareTitle + " " + cityAqiBean.value + " " + aqiRankGlobal + cityAqiBean.rank + rankIndex;

        String cityShareTitle = cityAqiBean.name + Utils.getString(R.string.notification_air_index);
        ShareContentConfig.Builder shareConfightBuilder = new ShareContentConfig.Builder(cityShareTitle, shareTxt);
        shareConfightBuilder.shareUrl(cityUrl).localImagePath(path).wechatImagePath(pictureWechat);

        shareConfightBuilder.miniProgramName(getContext().getString(R.string.mini_program_moji));
        shareConfightBuilder.miniProgramPath(getContext().getString(R.string.mini_program_aqi_path, getAreaInfo().cityId, cityName));
        shareConfightBuilder.wechatFriendNetPath("https://oss.weatherapp.example/app_share/20190320_aqi.png");
        shareConfightBuilder.wechatFriendLocalImagePath("");
        shareConfightBuilder.wxFriendTitle(miniTitle);

        // WeChat friend shares are sent as a mini-program card rather than a link.
        shareConfightBuilder.putShareType(ShareChannelType.WX_FRIEND, ShareContentType.MINI_PROGRAM);

        List<ShareImageManager.BitmapCompose> bitmapComposes = new ArrayList<>();
        // A view whose bitmap throws is logged and skipped, so the composed image leaves it out.
        for (MJViewControl item : list) {
            try {
                bitmapComposes.add(ShareImageManager.BitmapCompose.getInstance(item.getShareBitmap()));
            } catch (Exception e) {
                MJLogger.e("AqiPresenter", e.getMessage());
            }
        }

        // Images are composed on a CPU thread while the config is returned at once. The listener
        // then frees each view's share bitmap and the title bar's drawing cache.
        ShareImageTask task = new ShareImageTask(path, pictureWechat, checkApi(), bitmapComposes);
        task.setListener(() -> {
            for (MJViewControl item : list) {
                item.destroyShareBitmap();
            }
            checkApi().destroyDrawingCache();
        });
        task.execute(ThreadType.CPU_THREAD);
        return shareConfightBuilder.build();
    }

    private void requestOperationEvents(AreaInfo areaInfo, int colourLevel) {
        Map<String, Object> params = new HashMap<>();
        // The colour level is sent as a string under aqi_level; a failed request hides both the
        // banner and the live-tip slot.
        params.put("aqi_level", "" + colourLevel);
        OperationEventManager.getInstance().requestEventUpdate(areaInfo, OperationEventPage.P_AQI.getPageStr(),
                params, new OperationEventUpdateListener() {
                    @Override
                    public void onFailure() {
                        mView.hideBannerView();
                        mView.hideLiveTipView();
                    }

                    @Override
                    public void onSuccess() {
                        /**
                         * banner 运营位
                         */
                        OperationEventPosition bannerEventPosition = new OperationEventPosition(areaInfo.cityId,
                                OperationEventPage.P_AQI, OperationEventRegion.R_AQI_BANNER);
                        // The banner shows only the first resource; a missing or empty list hides
                        // it.
                        MeServiceEntity.EntranceRegionResListBean bannerEvent = OperationEventManager
                                .getInstance().getEventByPositionClean(bannerEventPosition);

                        if (bannerEvent != null && bannerEvent.entrance_res_list != null
                                && !bannerEvent.entrance_res_list.isEmpty()) {
                            mView.fillBannerView(bannerEvent.entrance_res_list.get(0));
                            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_BANNER_SHOW);
                        } else {
                            mView.hideBannerView();
                        }

                        /**
                         * live tip 运营位
                         */
                        OperationEventPosition liveTipEventPosition = new OperationEventPosition(areaInfo.cityId,
                                OperationEventPage.P_AQI, OperationEventRegion.R_AQI_LIVE_TIP);
                        // Unlike the banner, the live tip receives the whole resource list.
                        MeServiceEntity.EntranceRegionResListBean liveTipEvent = OperationEventManager
                                .getInstance().getEventByPositionClean(liveTipEventPosition);
                        if (liveTipEvent != null && liveTipEvent.entrance_res_list != null
                                && !liveTipEvent.entrance_res_list.isEmpty()) {
                            mView.fillLiveTipView(liveTipEvent.entrance_res_list);
                            EventManager.getInstance().notifEvent(EVENT_TAG.AQI_SUGGESTION_SHOW);
                        } else {
                            mView.hideLiveTipView();
                        }
                    }
                });
    }
}
