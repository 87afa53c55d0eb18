/*
 * Drives automatic location on the add-area screen. onStartLocPermCheck either starts locating or
 * asks for permission, requestLocWeather starts a location weather update, and
 * AddAreaLocUpdateCallback turns the result into a LocationArea that goes to doOnLocatingSuccess
 * or doLocatingFailed. On success the controller shows a dialog, posts the city name to the
 * handler after one second, refreshes the hot-city list and saves the area as the current location
 * city. mIsFailedLocated and the inherited mIsSuccessExecute flag stop one attempt from ending
 * both ways, or from succeeding twice. A failure removes the location area unless the fragment
 * reports it was already saved.
 */
package com.garvenia.area.controller;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJFragment;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.garvenia.area.AddAreaFragment;
import com.garvenia.area.CityCons;
import com.garvenia.area.R;
import com.garvenia.area.repositories.LocationArea;

import java.util.List;

/**
 * 自动定位的Controller
 */
public class AutoLocatingController extends AbsLocController {
    /**
     * Set after the first permission request; later checks without permission only show a toast
     * instead of asking again.
     */
    private boolean permissionRequested;
    /**
     * Non-null only when the fragment passed in is an AddAreaFragment; the success, failure and
     * save paths all call into it.
     */
    private AddAreaFragment addAreaFragment;
    /**
     * Set by doLocatingFailed and cleared by requestLocWeather; while it is set, the update
     * callback drops later results instead of reporting success.
     */
    public boolean mIsFailedLocated;

    public AutoLocatingController(MJFragment fragment, Handler handler) {
        super(fragment, handler);
        if (fragment instanceof AddAreaFragment) {
            addAreaFragment = (AddAreaFragment) fragment;
        }
    }

    private void doOnLocatingSuccess(LocationArea area) {
        dismissLocatingDialog();

        if (area == null || !area.isValid() || mActivity == null) {
            MJLogger.i("AutoLocatingController", "doOnLocatingSuccess failure area = " + area);
            // An invalid result counts as a failure only if no earlier callback already succeeded,
            // so a late bad result cannot undo a success.
            if (!mIsSuccessExecute.get()) {
                doLocatingFailed();
                ToastTool.showToast(R.string.location_failure);
            }
            return;
        }
        if (mIsSuccessExecute.get()) {
            return;
        }
        // Marked before any UI work, so a second valid result in the same attempt returns at the
        // check above.
        mIsSuccessExecute.set(true);
        showLocSuccessDialog(area);

        // 定位成功 1秒后发送消息
        Message msg = new Message();
        msg.what = CityCons.MSG_UPDATE_LOCATING_RESULT;
        msg.obj = area.cityName;
        // The handler receives the city name one second (1000 ms) after the success dialog is
        // shown.
        mHandler.sendMessageDelayed(msg, 1000);

        addAreaFragment.notifyHotCityDataSetChanged();
        saveLocationArea(area);
    }

    /**
     * 关闭定位权限提示窗
     */
    public void dismissLocPermDialog() {
        mLocPermMgr.dismissLocPermDialog();
    }

    @Override
    public void doLocatingFailed() {
        super.doLocatingFailed();
        //自动定位失败
        mIsFailedLocated = true;
        addAreaFragment.notifyHotCityDataSetChanged();

        //删除自动定位
        if (!addAreaFragment.mIsLocationAreaSaved.get()) {
            // 如果保存过定位城市的话，就不在删除定位城市
            AreaInfo areaInfo = new AreaInfo();
            // An AreaInfo with only isLocation set is what is handed to MJAreaManager.deleteArea
            // to name the location entry.
            areaInfo.isLocation = true;

            MJAreaManager.deleteArea(areaInfo);
        }
    }

    /**
     * 权限未打开
     *
     * @param requestCode
     */
    public void doOnPermissionDenied(int requestCode) {
        mLocPermMgr.doOnPermissionDenied(requestCode);
    }

    /**
     * 开始定位前的权限检查
     */
    public void onStartLocPermCheck() {
            /*
             * 如果所用的权限已经有了，那么直接请求网络，
             * 否则，申请定位权限
             */
        if (mLocPermMgr.hasPermission()) {
            requestLocWeather();
        } else {
            /*
             * 已经申请过权限时提示用户打开定位权限，
             * 否则申请定位权限
             */
            if (permissionRequested) {
                ToastTool.showToast(R.string.close_location_permission);
            } else {
                // The flag is set after the request, so only the first call without permission
                // prompts; later calls fall into the toast branch.
                mLocPermMgr.requestLocPerm();
                permissionRequested = true;
            }
        }
    }

    /**
     * 开始定位并请求网络
     */
    public void requestLocWeather() {
        // Cleared so the results of this new attempt are not discarded by the callback's
        // failed-state check.
        mIsFailedLocated = false;
        getLocationWeather(new AddAreaLocUpdateCallback());
    }

    /**
     * 用通用工具类进行添加城市
     *
     * @param areaInfo 需要添加的城市信息
     */
    public void saveAreaByContentProvider(AreaInfo areaInfo, String proviceName) {
        // Stamps the area with the current time; a location area is also forced to index 0.
        areaInfo.timestamp = String.valueOf(System.currentTimeMillis());
        if (areaInfo.isLocation) {
            areaInfo.city_index = 0;
        }

        Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
        // The name falls back to proviceName when there is no cached weather, detail or brief
        // name. For example, with weather cached but an empty cityBriefName, cityName becomes
        // proviceName and streetName is left unchanged.
        if (weather == null || weather.mDetail == null || TextUtils.isEmpty(weather.mDetail.cityBriefName)) {
            areaInfo.cityName = proviceName;
        } else {
            areaInfo.cityName = weather.mDetail.cityBriefName;
            if (areaInfo.isLocation) {
                areaInfo.streetName = weather.mDetail.mStreetName;
            }
        }

        saveAreaSetCurrent(areaInfo);
    }

    /**
     * 显示定位成功提示框
     *
     * @param area 定位区域
     */
    @Override
    public void showLocSuccessDialog(LocationArea area) {
        super.showLocSuccessDialog(area);

        // Stops if the activity is finishing, the dialog was never created, or it is already
        // visible, so a showing dialog does not get its city name rewritten.
        if (mActivity.isFinishing() || mLocSuccessDialog == null || mLocSuccessDialog.isShowing()) {
            return;
        }
        if (area != null) {
            TextView tv_locating_city_name = (TextView) mLocSuccessDialog.findViewById(R.id.tv_locating_city_name_success);
            tv_locating_city_name.setText(area.cityName);
            tv_locating_city_name.setVisibility(View.VISIBLE);
        }
        mLocSuccessDialog.show();
    }

    /**
     * 定位更新结果回调
     */
    class AddAreaLocUpdateCallback extends LocationUpdateListener {

        @Override
        public void onFailure(List<AreaInfo> areaInfoList, Result result) {
            // The first area of the list, or null when the list is null or empty, is the argument
            // to every getErrorCode call.
            AreaInfo areaInfo = (areaInfoList == null || areaInfoList.isEmpty()) ? null : areaInfoList.get(0);
            MJLogger.i("AutoLocatingController", "更新天气错误 result.errCode = " + result.getErrorCode(areaInfo));
            if (result.getErrorCode(areaInfo) == 7) {
                // Codes 7 and 14, and any code other than 3, each set a reason flag and then fall
                // through to doLocatingFailed below.
                locationFailedNoPerm = true;
            } else if (result.getErrorCode(areaInfo) == 14) {
                // 定位开关没有开。
                locationFailedClosed = true;
            } else if (result.getErrorCode(areaInfo) == 3) {
                // 使用本地的天气数据
                Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
                // Code 3 builds the area from stored weather. Without stored detail, the area
                // keeps a null name and city id -1, and doOnLocatingSuccess then judges it through
                // isValid.
                LocationArea locationArea = new LocationArea();
                locationArea.streetName = null;
                locationArea.cityName = null;
                locationArea.cityID = -1;
                if (weather != null && weather.mDetail != null) {
                    locationArea.cityName = weather.mDetail.mCityName;
                    locationArea.streetName = weather.mDetail.mStreetName;
                    locationArea.cityID = (int) weather.mDetail.mCityId;
                }

                if (mIsFailedLocated) {
                    //已经定位失败过了，这次就失败了。
                } else {
                    mIsSucceedLocated = true;
                    doOnLocatingSuccess(locationArea);
                }
                // Returns so that code 3 never reaches doLocatingFailed, even when the attempt has
                // already failed.
                return;
            } else {
                mOtherFailed = true;
            }

            doLocatingFailed();
        }

        @Override
        public void onSuccess(List<Weather> weathers, Result result) {
            LocationArea locationArea = new LocationArea();
            locationArea.streetName = null;
            locationArea.cityName = null;
            locationArea.cityID = -1;
            // Reads the stored weather for the area; the weathers list passed in is not used.
            Weather weather = WeatherProvider.getInstance().getWeather(area);
            if (weather != null) {
                if (weather.mDetail != null) {
                    locationArea.cityName = weather.mDetail.mCityName;
                    locationArea.streetName = weather.mDetail.mStreetName;
                    locationArea.cityID = (int) weather.mDetail.mCityId;
                }
            }

            // A success that follows a failure in the same attempt is ignored, leaving the failed
            // state in place.
            if (mIsFailedLocated) {
                //已经定位失败过了，这次就失败了。
            } else {
                mIsSucceedLocated = true;
                doOnLocatingSuccess(locationArea);
            }

        }

        @Override
        public void onLocated(AreaInfo areaInfo, MJLocation mjLocation) {

        }
    }

    /**
     * 保存城市并设为当前城市
     *
     * @param area
     */
    private void saveAreaSetCurrent(AreaInfo area) {
        MJAreaManager.addAreaSetCurrent(area);
    }

    /**
     * 保存定位区域
     *
     * @param area
     */
    private void saveLocationArea(LocationArea area) {
        // Repeats the validity check made in doOnLocatingSuccess.
        if (area == null || !area.isValid()) {
            return;
        }

        // Saves only while the fragment's added-area count is below MAX_AREA_NUM. At the limit,
        // the location city is shown but not stored and the saved flag stays unset, so a later
        // failure can still delete the location entry.
        if (addAreaFragment.mAddedAreas.size() < MJAreaManager.MAX_AREA_NUM) {
            AreaInfo areaInfo = new AreaInfo();
            areaInfo.cityId = area.cityID;
            areaInfo.cityName = area.cityName;
            areaInfo.streetName = area.streetName;
            areaInfo.timestamp = String.valueOf(System.currentTimeMillis());
            areaInfo.isLocation = true;
            areaInfo.isFootStep = false;

            saveAreaSetCurrent(areaInfo);
            // Tells doLocatingFailed not to delete the location entry after this save.
            addAreaFragment.mIsLocationAreaSaved.set(true);
        }
    }
}
