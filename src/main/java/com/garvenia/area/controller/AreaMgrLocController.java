/*
 * Specialises the location controller for the area-management screen. requestLocWeather starts a
 * request whose callback turns WeatherUpdater results into flags, toasts and the success dialog.
 * The first handled weather is recorded in mIsSuccessExecute, and the result is passed on to the
 * LocatingCallback. Failures also remove the location area through MJAreaManager, and doOnFinish
 * makes later callbacks do nothing.
 */
package com.garvenia.area.controller;

import android.os.Handler;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJFragment;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.tool.ToastTool;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.garvenia.area.AreaManageFragment;
import com.garvenia.area.R;
import com.garvenia.area.repositories.LocationArea;

import java.util.List;

public class AreaMgrLocController extends AbsLocController {

    public boolean isFinish;

    public AreaMgrLocController(MJFragment fragment, Handler handler) {
        super(fragment, handler);
        if (fragment instanceof AreaManageFragment) {
            AreaManageFragment areaManageFragment = (AreaManageFragment) fragment;
        }
    }

    @Override
    public void doLocatingFailed() {
        super.doLocatingFailed();
        AreaInfo areaInfo = new AreaInfo();
        areaInfo.isLocation = true;
        MJAreaManager.deleteArea(areaInfo);
    }

    /**
     * Setting mIsSucceedLocated first keeps the dismissals below from reporting an error, and
     * isFinish makes handleWeather ignore any callback that arrives afterwards.
     */
    public void doOnFinish() {
        isFinish = true;
        mIsSucceedLocated = true;
        dismissLocatingDialog();
        dismissLocSuccessDialog();
    }

    public void doOnPermissionDenied(int requestCode) {
        mLocPermMgr.doOnPermissionDenied(requestCode);
    }

    /**
     * 发起定位
     */
    public void requestLocWeather() {
        getLocationWeather(new AreaMgrLocUpdateCallback());
    }

    @Override
    public void showLocSuccessDialog(LocationArea location) {
        super.showLocSuccessDialog(location);
        if (!isActivityNotFinishing()) return;

        // 如果成功框已经显示，则不再显示
        if (mLocSuccessDialog == null || mLocSuccessDialog.isShowing()) return;

        mLocSuccessDialog.show();
    }

    /**
     * Handles at most one successful weather. The first one closes the locating dialog and shows
     * the success dialog, and later ones return before reaching the callback. A null weather
     * before any success deletes the location area and shows the failure toast; both outcomes then
     * reach onLocSuccess.
     */
    private void handleWeather(Weather weather) {
        if (isFinish) return;
        if (mActivity == null) return;
        if (weather != null) {
            if (mIsSuccessExecute.get()) return;
            mIsSuccessExecute.set(true);
            dismissLocatingDialog();
            showLocSuccessDialog(null);
        } else if (!mIsSuccessExecute.get()) {
            doLocatingFailed();
            ToastTool.showToast(R.string.location_failure);
        }

        mLocatingCallback.onLocSuccess(weather);
    }

    class AreaMgrLocUpdateCallback extends LocationUpdateListener {
        @Override
        public void onSuccess(List<Weather> weatherList, Result result) {
            // Marked done before handleWeather dismisses the locating dialog, so the dismiss
            // listener stays silent. The weather is read back from WeatherProvider for the
            // requested area, and a missing entry returns with the dialog still open.
            mIsSucceedLocated = true;
            Weather weather = WeatherProvider.getInstance().getWeather(area);
            if (weather == null) return;
            handleWeather(weather);
        }

        @Override
        public void onFailure(List<AreaInfo> areaInfoList, Result result) {
            // The error code is looked up for the first failed area, or for null when the list is
            // missing or empty.
            AreaInfo areaInfo = null;
            if (areaInfoList != null && !areaInfoList.isEmpty()) {
                areaInfo = areaInfoList.get(0);
            }
            if (result.getErrorCode(areaInfo) == 7) {
                locationFailedNoPerm = true;
            } else if (result.getErrorCode(areaInfo) == 14){
                locationFailedClosed = true;
            }else if (result.getErrorCode(areaInfo) == 3){
                Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
                mIsSucceedLocated = true;
                handleWeather(weather);
                return;
            } else {
                mOtherFailed = true;
            }
            // The code-specific toast comes first. doLocatingFailed then dismisses the dialog
            // while mIsSucceedLocated is still false, so the dismiss listener adds the permission
            // dialog or toast chosen by the flag set above.
            showError(result.getErrorCode(areaInfo));
            doLocatingFailed();
        }
    }

}
