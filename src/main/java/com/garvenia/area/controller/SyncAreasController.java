/*
 * Merges a server copy of the user's city list into the local one. syncAreas checks the network
 * and the login, shows a loading dialog and observes the LiveData returned by SyncAreasViewModel.
 * onChanged then inserts each synced city whose id is not among the local non-location cities,
 * posts an AddCityEvent for it and appends a weather entry. areaList and weatherList are held from
 * syncAreas and changed in place, with weatherList kept index-aligned with areaList so that a
 * later weather download can replace the placeholder at the same index. SyncAreasCallback tells
 * the screen when the list or a weather entry has changed.
 */
package com.garvenia.area.controller;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.MJTipHelper;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.garvenia.area.AreaManageActivity;
import com.garvenia.area.AreaManagePrefer;
import com.garvenia.area.R;
import com.garvenia.area.event.AddCityEvent;
import com.garvenia.area.viewmodel.SyncAreasViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncAreasController implements Observer<List<AreaInfo>> {
    /**
     * Request code for the login screen that syncAreas starts when the user is not logged in.
     */
    public static final int REQUEST_CODE_LOGIN = 111;
    private AreaManageActivity activity;
    private MJDialog loadingDialog;
    private SyncAreasViewModel viewModel;
    private MutableLiveData<List<AreaInfo>> syncLiveData;
    /**
     * The caller's local list, kept by reference; onChanged appends new cities to it.
     */
    private List<AreaInfo> areaList;
    /**
     * Parallel to areaList by index; addWeatherForArea appends one entry for each city appended to
     * areaList.
     */
    private List<Weather> weatherList;
    private SyncAreasCallback callback;

    public SyncAreasController(AreaManageActivity activity) {
        this.activity = activity;
        viewModel = ViewModelProviders.of(this.activity).get(SyncAreasViewModel.class);
    }

    /**
     * The success tip appears only if the loading dialog was showing, so calling this with no sync
     * in progress does nothing.
     */
    public void dismissSyncAreasLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            MJTipHelper.showSuccessTip(activity, R.string.tip_sync_areas_success);
        }
    }

    public void setSyncAreasCallback(SyncAreasCallback callback) {
        this.callback = callback;
    }

    /**
     * 同步城市列表
     *
     * @param localAreaList 本地城市列表
     * @param weatherList   本地天气列表
     */
    public void syncAreas(List<AreaInfo> localAreaList, List<Weather> weatherList) {
        // Both lists are stored before the network and login checks, so they are kept even when
        // the sync stops early.
        this.areaList = localAreaList;
        this.weatherList = weatherList;
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.network_unaviable);
            return;
        }
        if (!AccountProvider.getInstance().isLogin() && activity != null) {
            // When not logged in, this starts login for a result instead of syncing and reports
            // the click with value 0; a logged-in sync reports 1.
            AccountProvider.getInstance().loginForResultWithSource(activity, REQUEST_CODE_LOGIN, 26);
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_CITY_HOME_IDENTICAL_CK, "0");
            return;
        }
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_CITY_HOME_IDENTICAL_CK, "1");
        showLoadingDialog();
        syncLiveData = viewModel.syncAreas(this.areaList);
        // Observes only when the LiveData has no observers yet, so a repeat call that returns the
        // same LiveData does not register this controller twice.
        if (syncLiveData != null && !syncLiveData.hasObservers() && activity != null) {
            syncLiveData.observe(activity, this);
        }
    }

    public void updateSyncAreas(AreaInfo networkAreaInfo) {
        AreaManagePrefer.getInstance().updateSyncAreas(networkAreaInfo, true);
    }

    private void postAddCityEvent(AreaInfo areaInfo, String proviceName) {
        Bus.getInstance().post(new AddCityEvent(0, areaInfo, proviceName));
    }

    @Override
    public void onChanged(List<AreaInfo> syncedAreas) {
        // If any of the three lists is missing, nothing is merged, but the callback below still
        // runs.
        if (syncedAreas != null && areaList != null && weatherList != null) {
            boolean hasLocation = false;
            // Keys are the cityIds of local non-location areas. The location area is only noted in
            // hasLocation, so a synced city with its id is still added.
            Map<Object, AreaInfo> areaInfoMap = new HashMap<>();
            for (int i = 0, length = areaList.size(); i < length; i++) {
                if (areaList.get(i) != null && areaList.get(i).isLocation) {
                    hasLocation = true;
                } else {
                    areaInfoMap.put(areaList.get(i).cityId, areaList.get(i));
                }
            }
            List<AreaInfo> realSyncedAreaList = new ArrayList<>();
            // 需要新增到本地的城市列表
            for (int i = 0, length = syncedAreas.size(); i < length; i++) {
                AreaInfo syncedAreaInfo = syncedAreas.get(i);
                // Example: local [location, 101, 102] and synced [102, 103] give
                // realSyncedAreaList [103]; 103 is stamped with the current time and appended,
                // making areaList four entries long.
                if (!areaInfoMap.containsKey(syncedAreaInfo.cityId)) {
                    syncedAreaInfo.timestamp = System.currentTimeMillis() + "";
                    realSyncedAreaList.add(syncedAreaInfo);
                    areaList.add(syncedAreaInfo);
                }
            }
            // All new cities go to the area provider in one bulk insert before their events and
            // weather are handled.
            MJAreaManager.bulkInsertAreaProvider(AppDelegate.getAppContext(), realSyncedAreaList);
            for (int index = 0; index < realSyncedAreaList.size(); index++) {
                AreaInfo areaInfo = realSyncedAreaList.get(index);
                postAddCityEvent(areaInfo, areaInfo.cityName);
                addWeatherForArea(areaInfo, hasLocation);
            }
        }
        if (callback != null) {
            callback.onSyncedAreasRefreshAreaList();
        }
    }

    /**
     * 同步成功后给城市列表添加天气
     */
    private void addWeatherForArea(AreaInfo areaInfo, boolean isHasLocation) {
        if (weatherList == null) {
            return;
        }
        Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
        // With no stored weather, an empty Weather placeholder is appended now and a download is
        // started; its result later replaces the placeholder in place.
        if (weather == null) {
            weather = new Weather();
            weather.mDetail = null;
            new WeatherUpdater().updateWeather(areaInfo, new WeatherUpdateListener() {
                @Override
                public void onFailure(@Nullable List<AreaInfo> list, @Nullable Result result) {
                    MJLogger.d("SyncAreasController", "update failed " + result);
                }

                @Override
                public void onSuccess(@Nullable List<Weather> list, @Nullable Result result) {
                    if (list != null && list.size() > 0) {
                        Weather weather = list.get(0);
                        // Finds every non-location area whose cityId matches the downloaded city
                        // and replaces the weather at the same index, which relies on weatherList
                        // staying aligned with areaList; the callback fires once per match.
                        for (int i2 = 0; i2 < areaList.size(); i2++) {
                            if (!areaList.get(i2).isLocation && weather.mDetail.mCityId == areaList.get(i2).cityId) {
                                weatherList.set(i2, weather);
                                if (callback != null) {
                                    callback.onSyncedAreasRefreshWeather();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onLocated(@Nullable AreaInfo info, @Nullable MJLocation location) {

                }
            });
        }
        // Appended in both cases, keeping weatherList the same length as areaList after the
        // matching areaList.add in onChanged.
        weatherList.add(weather);
    }

    private void showLoadingDialog() {
        if (activity == null) {
            return;
        }
        // The dialog is built once and reused; back can cancel it, but a touch outside it cannot.
        if (loadingDialog == null) {
            loadingDialog = new MJDialogLoadingControl.Builder(activity)
                    .loadingMsg(R.string.tip_sync_areas)
                    .cancelable(true)
                    .canceledOnTouchOutside(false)
                    .build();
        }
        loadingDialog.show();
    }

    public interface SyncAreasCallback {
        void onSyncedAreasRefreshAreaList();

        void onSyncedAreasRefreshWeather();
    }
}
