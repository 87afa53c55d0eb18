/*
 * Drives one location-and-weather request from a fragment. It shows a modal "locating" dialog with
 * looping animations, arms a timeout message on the caller's handler, and asks WeatherUpdater to
 * refresh the current location area. The boolean fields are state shared between the request, the
 * update callbacks that subclasses supply, and the dialog's dismiss listener. mIsSucceedLocated is
 * false only while a request is pending. Whenever the locating dialog is dismissed,
 * doShowLocatingErrorByLocState reads that flag and the failure flags to choose a permission
 * dialog or toast and an analytics event, so any path that ends a request quietly must set
 * mIsSucceedLocated to true before dismissing.
 */
package com.garvenia.area.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJFragment;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.garvenia.area.CityCons;
import com.garvenia.area.R;
import com.garvenia.area.repositories.LocationArea;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AbsLocController {

    private static String logTag = "AbsLocController";

    /**
     * Set by update callbacks when a failure is neither a permission nor a service error; cleared
     * at the start of each request.
     */
    public boolean mOtherFailed;
    public Handler mHandler;
    public Activity mActivity;
    public Fragment mFragment;
    public WeatherUpdater mWeatherUpdater;
    /**
     * False while a request is pending; it starts true so that dismissing a dialog before any
     * request reports nothing.
     */
    public boolean mIsSucceedLocated = true;
    /**
     * Becomes true once a weather result has been handled; from then on
     * doShowLocatingErrorByLocState and the subclass's failure branch stay silent.
     */
    public AtomicBoolean mIsSuccessExecute;
    public Dialog mLocatingDialog;
    public Dialog mLocSuccessDialog;
    public LocatingCallback mLocatingCallback;
    public LocationPermManager mLocPermMgr;
    /**
     * Together with mOtherFailed these pick the message doShowLocatingErrorByLocState shows;
     * isUserSelectedLocation is reset after one report.
     */
    public boolean locationFailedClosed = false;
    public boolean locationFailedNoPerm = false;
    public boolean isUserSelectedLocation = false;

    /**
     * The activity is taken from the fragment at construction, so mActivity is null if the
     * fragment is not attached yet, and both dialog-building methods then return without doing
     * anything.
     */
    protected AbsLocController(MJFragment fragment, Handler handler) {
        mActivity = fragment.getActivity();
        mFragment = fragment;
        mHandler = handler;
        mIsSuccessExecute = new AtomicBoolean(false);
        mLocPermMgr = new LocationPermManager(fragment);
    }

    public boolean checkLocPerm() {
        if (null == mLocPermMgr) return false;

        return mLocPermMgr.checkLocationPermissionWithdraw();
    }

    public void dismissLocSuccessDialog() {
        if (null != mLocSuccessDialog && mLocSuccessDialog.isShowing()) {
            try {
                mLocSuccessDialog.dismiss();
            } catch (Exception e) {
                MJLogger.e(logTag, e);
            }
        }
    }

    public void dismissLocatingDialog() {
        // The isShowing check lets doLocatingFailed run again from inside the dismiss listener
        // without dismissing a second time, so the listener's report happens once per shown
        // dialog.
        if (null != mLocatingDialog && mLocatingDialog.isShowing()) {
            try {
                mLocatingDialog.dismiss();
            } catch (Exception e) {
                MJLogger.e(logTag, e);
            }
        }
    }

    /**
     * Hook for subclasses; the base only closes the dialog, which in turn fires the dismiss
     * listener if the dialog was showing.
     */
    public void doLocatingFailed() {
        dismissLocatingDialog();
    }

    /**
     * Runs from the locating dialog's dismiss listener. It reports only when a request is still
     * pending and no weather has been handled, and it always ends the request by setting
     * mIsSucceedLocated to true. Example: the user taps cancel while locating with no failure flag
     * set, so the cancel toast and event value "1" are emitted.
     */
    public void doShowLocatingErrorByLocState() {
        if (!mIsSucceedLocated) {
            doLocatingFailed();
            if (mActivity != null && !mIsSuccessExecute.get()) {
                // && binds tighter than ||, so the no-permission flag counts only on API 23 and
                // above, while the other three flags count on any level.
                if (mOtherFailed
                        || isUserSelectedLocation
                        || locationFailedNoPerm && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        || locationFailedClosed) {

                    isUserSelectedLocation = false;

                    // Branch order gives the permission flag priority over the service flag; both
                    // open a permission-manager dialog and log event value "2", and any other
                    // reason shows the generic failure toast with value "3".
                    if (locationFailedNoPerm) {
                        mLocPermMgr.showNoLocPermDialog();
                        EventManager.getInstance().notifEvent(EVENT_TAG.CANCEL_LOCATION_SHOW, "2", EventParams.getProperty(Build.MODEL));
                    } else if (locationFailedClosed) {
                        mLocPermMgr.showLocPermRequestDialog();
                        EventManager.getInstance().notifEvent(EVENT_TAG.CANCEL_LOCATION_SHOW, "2", EventParams.getProperty(Build.MODEL));
                    } else {
                        ToastTool.showToast(R.string.location_failure);
                        EventManager.getInstance().notifEvent(EVENT_TAG.CANCEL_LOCATION_SHOW, "3", EventParams.getProperty(Build.MODEL));
                    }

                } else {
                    ToastTool.showToast(R.string.cancle_locating);
                    EventManager.getInstance().notifEvent(EVENT_TAG.CANCEL_LOCATION_SHOW, "1", EventParams.getProperty(Build.MODEL));
                }
            }
        }
        mIsSucceedLocated = true;
    }

    /**
     * Acts only while a request is pending. Setting mIsSucceedLocated before doLocatingFailed
     * makes the dismiss listener report nothing, so the timeout toast is the only message.
     */
    public void doTimeout() {
        if (!mIsSucceedLocated) {
            mIsSucceedLocated = true;
            doLocatingFailed();
            ToastTool.showToast(R.string.locating_timeout);
        }
    }

    /**
     * Starts a request only when the device is connected. The callback gets the stored location
     * area, or a new AreaInfo flagged as a location area when none is stored, and WeatherUpdater
     * reports back through that callback.
     */
    public void getLocationWeather(LocationUpdateListener callback) {
        if (DeviceTool.isConnected()) {
            showLocatingDialog(mFragment);
            // Cleared after showLocatingDialog has built the dialog; from here until a callback,
            // timeout or cancel, the request counts as pending.
            mIsSucceedLocated = false;
            locationFailedNoPerm = false;
            locationFailedClosed = false;
            mOtherFailed = false;
            // location timeout message
            mHandler.removeMessages(CityCons.MSG_LOCATING_TIME_OUT);
            mHandler.sendEmptyMessageDelayed(CityCons.MSG_LOCATING_TIME_OUT, CityCons.TIME_OUT_LOCATING);

            AreaInfo area = MJAreaManager.getLocationArea();
            if (area == null) {
                area = new AreaInfo();
                area.isLocation = true;
            }
            callback.setArea(area);
            updateWeather(area, callback);
        } else {
            ToastTool.showToast(R.string.network_unaviable);
            // Marked finished before doLocatingFailed so a dismissal adds nothing to the offline
            // toast.
            mIsSucceedLocated = true;
            doLocatingFailed();
        }
    }

    public boolean isActivityNotFinishing() {
        return mActivity != null && !mActivity.isFinishing();
    }

    /**
     * showLocatingDialog shows its dialog only when this holds; otherwise the dialog is still
     * built and stored but stays hidden, so dismissLocatingDialog finds it not showing.
     */
    private boolean isFragmentActive(Fragment fragment) {
        return mActivity != null && !mActivity.isFinishing() &&
                !fragment.isDetached() && !fragment.isRemoving();
    }

    /**
     * The same callback also receives the permission manager's events.
     */
    public void setLocatingListener(LocatingCallback callback) {
        this.mLocatingCallback = callback;
        mLocPermMgr.setOnLocPermListener(callback);
    }

    /**
     * Three endless loops: the first image moves from a 10-pixel to a 0.1-pixel vertical offset
     * and back every 600 ms, the second fades between 40% and full opacity every 550 ms, and the
     * third fades from 80% to 10% and restarts every 1200 ms. The startNow calls make all three
     * begin from the current time.
     */
    public void setLocationAnim(ImageView iv1, ImageView iv2, ImageView iv3) {
        Animation anim_1 = new TranslateAnimation(0f, 0f, 10f, 0.1f);
        anim_1.setDuration(600);
        iv1.setAnimation(anim_1);
        iv1.startAnimation(anim_1);
        anim_1.setRepeatCount(Integer.MAX_VALUE);
        anim_1.setRepeatMode(Animation.REVERSE);

        Animation anim_3 = new AlphaAnimation(0.4f, 1.0f);
        anim_3.setDuration(550);
        anim_3.setRepeatCount(Integer.MAX_VALUE);
        anim_3.setRepeatMode(Animation.REVERSE);
        iv2.setAnimation(anim_3);
        iv2.startAnimation(anim_3);

        Animation anim_2 = new AlphaAnimation(0.8f, 0.1f);
        anim_2.setDuration(1200);
        anim_2.setRepeatCount(Integer.MAX_VALUE);
        anim_2.setRepeatMode(Animation.RESTART);
        iv3.setAnimation(anim_2);
        iv3.startAnimation(anim_2);
        anim_3.startNow();
        anim_2.startNow();
        anim_1.startNow();
    }

    /**
     * Maps a result error code to a toast, with any code not listed falling back to the generic
     * network-exception text. Example: 1001 shows the network-unavailable text and 7 the
     * no-permission text.
     */
    public void showError(int errorCode) {
        switch (errorCode) {
            case 600:
            case 601:
            case 602:
                ToastTool.showToast(R.string.server_exception);
                break;
            case 15:
            case 17:
            case 1001:
            case 1002:
                ToastTool.showToast(R.string.network_unaviable);
                break;
            case 7:
                ToastTool.showToast(R.string.location_failure_no_permission);
                break;
            case 14:
                ToastTool.showToast(R.string.location_failure_no_service);
                break;
            case 2:
                ToastTool.showToast(R.string.location_failure);
                break;
            default:
                ToastTool.showToast(R.string.network_exception);
                break;
        }
    }

    /**
     * Builds a fixed 200 by 200 dp dialog (600 pixels square at density 3) that ignores outside
     * touches, and logs a city-add event, but does not show it; AreaMgrLocController shows it.
     */
    public void showLocSuccessDialog(LocationArea location) {
        if (null == mActivity) return;
        View v = View.inflate(mActivity, R.layout.pop_firstrun_succeed_location, null);
        mLocSuccessDialog = new Dialog(mActivity, R.style.myDialogTheme);
        mLocSuccessDialog.setContentView(v);
        mLocSuccessDialog.setCanceledOnTouchOutside(false);
        mLocSuccessDialog.getWindow().getAttributes().height = (int) (200 * DeviceTool.getDensity());
        mLocSuccessDialog.getWindow().getAttributes().width = (int) (200 * DeviceTool.getDensity());

        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_ADD, "5");
    }

    /**
     * Builds a new dialog on each call and replaces mLocatingDialog, so only the latest one is
     * reachable through this controller.
     */
    public void showLocatingDialog(final Fragment fragment) {
        try {
            if (mActivity == null) return;
            View v = View.inflate(mActivity, R.layout.pop_firstrun_auto_location, null);
            mLocatingDialog = new Dialog(mActivity, R.style.myDialogTheme);

            mLocatingDialog.setContentView(v);
            // Only the width is set: 210 dp, for example 630 pixels at density 3.
            mLocatingDialog.getWindow().getAttributes().width = (int) (210 * DeviceTool.getDensity());

            TextView btnCancel = (TextView) v.findViewById(R.id.pop_cancle);
            ImageView locatingIcon = (ImageView) v.findViewById(R.id.locating_icon);
            locatingIcon.bringToFront();
            ImageView iv_location_big = (ImageView) v.findViewById(R.id.iv_location_big);
            ImageView iv_location_small = (ImageView) v.findViewById(R.id.iv_location_small);
            setLocationAnim(locatingIcon, iv_location_big, iv_location_small);

            // Cancel only dismisses; the dismiss listener turns that into a cancel report because
            // mIsSucceedLocated is still false.
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissLocatingDialog();
                }
            });

            // Every dismissal path (cancel, failure, timeout or success) ends here, so the flags
            // set before dismissing decide what the user sees.
            mLocatingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    doShowLocatingErrorByLocState();
                }
            });

            mLocatingDialog.setCanceledOnTouchOutside(false);

            if (isFragmentActive(fragment)) {
                mLocatingDialog.show();
            }
        } catch (Exception e) {
            MJLogger.e(logTag, e);
        }
    }

    /**
     * Forces the pending state so that a report is made from the current flags even when no
     * request is running.
     */
    public void showLocatingErrorByLocState() {
        mIsSucceedLocated = false;
        doShowLocatingErrorByLocState();
    }

    /**
     * Creates the updater on first use and reuses it for later requests.
     */
    public void updateWeather(AreaInfo area, WeatherUpdateListener callback) {
        if (mWeatherUpdater == null) {
            mWeatherUpdater = new WeatherUpdater();
        }
        mWeatherUpdater.updateWeather(area, callback);
    }

    /**
     * Base listener that only carries the area chosen in getLocationWeather; its callbacks do
     * nothing, and subclasses override them to set the flags and drive the dialogs.
     */
    class LocationUpdateListener implements WeatherUpdateListener {

        AreaInfo area;

        public void setArea(AreaInfo area) {
            this.area = area;
        }

        @Override
        public void onFailure(@Nullable List<AreaInfo> requestAreas, @Nullable Result result) {
        }

        @Override
        public void onSuccess(@Nullable List<Weather> weatherList, @Nullable Result result) {
        }

        @Override
        public void onLocated(@Nullable AreaInfo area, @Nullable MJLocation location) {
        }
    }
}
