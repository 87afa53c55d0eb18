package com.dradenix.mjweather;
import android.Manifest;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.appupdate.StoragePermissionDialogManager;
import com.dradenix.base.event.SceneSwitchEvent;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.mjad.background.control.AdNewBgControl;
import com.dradenix.mjad.background.data.AdBoneAnimationData;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjad.base.AbsAdDataControl;
import com.dradenix.mjad.common.data.AdNewBgPresenter;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.event.WeatherBottomAdCloseEvent;
import com.dradenix.mjad.tab.OtherWeatherDialogEvent;
import com.dradenix.mjad.tab.SplashDismissEvent;
import com.dradenix.mjad.util.WeatherFeedsTopManager;
import com.dradenix.mjweather.feed.event.UpdateStayCordEvent;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.adapter.WeatherRecyclerAdapter;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.mjweather.weather.view.WeatherPageCircleIndicator;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.FunctionStat;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.weathersence.MJSceneDataManager;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.SceneClickFrameLayout;
import com.dradenix.weathersence.SceneLoadSuccessEvent;
import com.dradenix.weathersence.avatar.AvatarSkin;
import com.dradenix.weathersence.screen.IPageVisibleChecker;
import com.dradenix.weathersence.skeletonad.SkeletonAdType;
import com.garvenia.area.FootStepManager;
import java.util.Arrays;
import java.util.List;
import moji.com.mjweather.R;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabWeatherFragment extends TabFragment implements View.OnClickListener, IBgAdTagCtrl, AndroidFragmentApplication.Callbacks, IBgSwitchAvatarListener, SceneClickFrameLayout.EasterEggHandler, ScreenshotMonitorBack, IMainShareAPI, INewBoneAnimationControl, FootStepManager.CityTipsListener, IPageVisibleChecker {

    public static final String[] STORAGE_GROUP = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public static final String[] LOCATION_GROUP = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private static final int REQUEST_CODE_PERMISSIONS_ACCESS_LOCATION_SHOW_DIALOG = 331;
    private static final int REQUEST_CODE_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 330;
    private ViewGroup mRootView;
    private MJSceneManager mSceneManager;
    private MJSceneDataManager mSceneDataManager;

    private boolean mNeedBGAnimation = true;
    private boolean mHasCityChangeByWidgetEvent = false;

    private ImageView mSceneImageView;
    private ImageView mSceneImageViewBlur;
    private Runnable mRemoveRunnable = new Runnable() {
        @Override
        public void run() {
            mSceneImageView.postDelayed(() -> mSceneImageView.setVisibility(View.INVISIBLE), 100);
        }
    };

    private AdNewBgPresenter adNewBgPresenter;
    private AdBoneAnimationData adBoneAnimationData;

    private boolean paused = false;

    @Nullable
    private MJDialog mNoPermissionDialog;

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS_WRITE_EXTERNAL_STORAGE:
                // A denial that arrives within 400 ms of the request is taken as an automatic
                // refusal rather than a user choice, so the user is sent to the permission
                // settings page instead.
                if (System.currentTimeMillis() - EasyPermissions.getTimeStamp() < 400) {
                    NavigationManager.gotoPermissionSetting(activity, 0);
                }
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SAVEPOP_CK);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_STORAGE_SW, "0");
                break;
            case REQUEST_CODE_PERMISSIONS_ACCESS_LOCATION_SHOW_DIALOG:
                if (EasyPermissions.needCheckAppOps()) {
                    // An app-ops mode code of 4 for fine location is treated as locked, even
                    // though the runtime permission check has already reported a denial.
                    boolean isPermissionLocked = (EasyPermissions.getAppOpsCode(activity,
                            EasyPermissions.getAppOpsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    ) == 4);
                    // On MIUI with the permission locked, one location attempt is made. A
                    // successful fix with error code 0 is handled as a grant, so the page can
                    // still update. A failed fix does nothing.
                    if (isPermissionLocked && DeviceTool.getMIUIVersion() > 0) {
                        MJLocationManager manager = new MJLocationManager();
                        manager.startLocation(activity, MJLocationSource.AMAP_LOCATION, new MJLocationListener() {
                            @Override
                            public void onLocateSuccess(@Nullable MJLocation mjLocation) {
                                if (mjLocation != null && mjLocation.getErrorCode() == 0) {
                                    onPermissionsGranted(REQUEST_CODE_PERMISSIONS_ACCESS_LOCATION_SHOW_DIALOG, Arrays.asList(LOCATION_GROUP));
                                }
                            }

                            @Override
                            public void onLocateError(@Nullable MJLocation mjLocation) {

                            }

                            @Override
                            public void onOtherDataReady(@Nullable MJLocation mjLocation) {

                            }
                        });
                    } else if (System.currentTimeMillis() - locationPermissionTimeStamp < 400) {
                        // 短时间内返回，说明不是用户操作而是自动返回
                        NavigationManager.gotoPermissionSetting(activity, 0);
                    }
                }
                // Runs on every denial path, including the MIUI one. On a located success, the
                // page is therefore updated here and again from onPermissionsGranted.
                updateCurPageViewAfterPermissionChange();
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS_WRITE_EXTERNAL_STORAGE:
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SAVEPOP_CK);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_STORAGE_SW, "1");
                break;
            case REQUEST_CODE_PERMISSIONS_ACCESS_LOCATION_SHOW_DIALOG:
                updateCurPageViewAfterPermissionChange();
                break;
        }
    }

    private long locationPermissionTimeStamp = 0;

    /**
     * 添加精准定位请求弹窗
     */
    public void requestLocationPermission() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Only one prompt is tracked at a time. An earlier dialog that is still showing is closed
        // before the field is replaced.
        if (mNoPermissionDialog != null && mNoPermissionDialog.isShowing()) {
            mNoPermissionDialog.dismiss();
        }
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_open_location_service, null);
        TextView positiveButton = contentView.findViewById(R.id.open_location_positive);
        TextView negativeButton = contentView.findViewById(R.id.open_location_negative);
        View closeButton = contentView.findViewById(R.id.open_location_close);
        MJDialog dialog = new MJDialogCustomControl.Builder(activity).customView(contentView).needBg(false).build();
        // The dialog cannot be cancelled by back or by an outside touch, so it can only be closed
        // with the three buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Recorded before the system request starts, so onPermissionsDenied can measure
                // how quickly a denial came back.
                locationPermissionTimeStamp = System.currentTimeMillis();
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK);
                EasyPermissions.requestPermissions(TabWeatherFragment.this,
                        null, null,
                        android.R.string.ok,
                        android.R.string.cancel,
                        REQUEST_CODE_PERMISSIONS_ACCESS_LOCATION_SHOW_DIALOG,
                        true,
                        LOCATION_GROUP
                );
            }
        });
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v == negativeButton) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK);
                } else if (v == closeButton) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK);
                }
                // Waits 200 ms after the dismiss, then takes the same route as a system denial.
                SystemClock.sleep(200);
                onPermissionsDenied(REQUEST_CODE_PERMISSIONS_ACCESS_LOCATION_SHOW_DIALOG, Arrays.asList(LOCATION_GROUP));
            }
        };
        negativeButton.getPaint().setUnderlineText(true);
        negativeButton.setOnClickListener(closeListener);
        closeButton.setOnClickListener(closeListener);

        mNoPermissionDialog = dialog;
        mNoPermissionDialog.show();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW);
        EventManager.getInstance().notifEvent(EVENT_TAG.NO_SHOWS);
    }

    @Override
    public void onResume() {
        super.onResume();
        mFunctionStat.stayMain(true);
        // After recreateWeatherFragments, the page at currentAreaIndex is resumed instead of
        // whatever getCurrentPageView returns. Both flags are cleared below, so this only affects
        // the first resume.
        if (fromRecreate) {
            if (getPageViewByPosition(currentAreaIndex) != null) {
                getPageViewByPosition(currentAreaIndex).onResume(fromChangeCity);
            }
        } else {
            if (getCurrentPageView() != null) {
                getCurrentPageView().onResume(fromChangeCity);
            }
        }
        fromRecreate = false;
        fromChangeCity = false;
        changeVideoState(true);
        setSurfaceViewPause(false);
        initFeedViewsOnThread();
        if (mHasCityChangeByWidgetEvent) {
            changeSceneByEvent(getCurrentIndex());
            mHasCityChangeByWidgetEvent = false;
        }
        checkFreeScene();

        WeatherPageView currentWeatherPageView = getCurrentPageView();
        if (currentWeatherPageView != null) {
            currentWeatherPageView.gdtVideoControl(GDTVideoControlType.ONRESUME);
        }
        // 没有开屏页时，延时3秒发送消息
        TableScreenFragment fragment = getTableScreenFragment(getActivity());
        // The same delayed message 93 is sent from onSplashEndEvent. Here it is only sent when no
        // splash fragment exists, so one of the two paths always schedules it.
        if (fragment == null && null != mHandler) {
            mHandler.sendEmptyMessageDelayed(93, 3000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneLoadSuccess(SceneLoadSuccessEvent sceneLoadSuccessEvent) {
        // The blur placeholder is always removed as soon as the scene is ready. Only the sharp
        // placeholder is handled differently per device.
        mRootView.removeView(mSceneImageViewBlur);
        // 华为手机延时隐藏场景图，其他手机直接移除
        if (DeviceTool.isHuawei()) {
            // mRemoveRunnable waits another 100 ms before hiding, so the image turns INVISIBLE
            // about 200 ms after this call and stays in the hierarchy.
            mSceneImageView.postDelayed(mRemoveRunnable, 100);
        } else {
            mRootView.removeView(mSceneImageView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSceneSwitch(SceneSwitchEvent event) {
        MJSceneDataManager.Companion.getInstance().reload(() -> changeSceneByEvent(getCurrentIndex()));
    }

    @Override
    public void onShouldDismissTag() {
        if (llNewBgTag != null) {
            llNewBgTag.clearAnimation();
            llNewBgTag.setVisibility(View.GONE);
        }
        if (ivNewBgTagClick != null) {
            ivNewBgTagClick.setVisibility(View.GONE);
            ivNewBgTagClick.setClickable(false);
        }
    }

    @Override
    protected void onShow() {
        if (getCurrentPageView() != null) {
            getCurrentPageView().onResume(false);
        }
    }

    @Override
    public void onShowBoneAnimation(AdBoneAnimationData boneAnimationData, AreaInfo mCurArea) {
        // Stored even before the splash has finished, so onSplashEndEvent can replay it later.
        // Exposure is recorded only once the splash is done.
        this.adBoneAnimationData = boneAnimationData;
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MainActivity) {
            boolean hasSplashFinished = ((MainActivity) activity).getHasSplashFinished();
            if (hasSplashFinished) {
                // Without a local animation path, the background skeleton ad is hidden instead of
                // shown.
                if (boneAnimationData != null && !TextUtils.isEmpty(boneAnimationData.localPath)) {
                    this.showDynamicEgg(boneAnimationData.localPath, boneAnimationData.isCycle, true, boneAnimationData.eggPathMD5, SkeletonAdType.NEW_BACKGROUND, boneAnimationData, mCurArea);
                    MJLogger.v("zdxnewbg", " onShowBoneAnimation 回调 做曝光打点 " + boneAnimationData.id + "     " + (mCurArea == null ? -1 : mCurArea.cityId));
                    AbsAdDataControl<AdBoneAnimationData> presenter = new AdNewBgControl(getContext());
                    presenter.setAdInfo(boneAnimationData);
                    presenter.recordShow();
                } else {
                    hideAdSkeleton(SkeletonAdType.NEW_BACKGROUND);
                }
            }
        }
    }

    @Override
    public void onShowStaticPic(AdBoneAnimationData ad, AreaInfo areaInfo) {
        this.adBoneAnimationData = ad;
        // A tag needs non-empty text and strictly positive coordinates. Otherwise any current tag
        // is cleared.
        if (ad == null || TextUtils.isEmpty(ad.tagContent) || ad.coordinateX <= 0 || ad.coordinateY <= 0) {
            this.onShouldDismissTag();
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof MainActivity) {
                boolean hasSplashFinished = ((MainActivity) activity).getHasSplashFinished();
                if (hasSplashFinished) {
                    MJLogger.v("zdxnewbg", " onShowStaticPic回调 做曝光打点 " + ad.id);
                    AbsAdDataControl<AdBoneAnimationData> presenter = new AdNewBgControl(getContext());
                    presenter.setAdInfo(ad);
                    presenter.recordShow();
                    this.doShowTag(ad);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashDismissEvent(OtherWeatherDialogEvent splashDismissEvent) {
        cancelBlockingDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashEndEvent(SplashDismissEvent splashDismissEvent) {
        MJLogger.v("zdxnewbg111", "  开屏展示结束---  ");
        if (null != mHandler) {
            mHandler.sendEmptyMessageDelayed(93, 3000);
        }

        if (adNewBgPresenter == null) {
            adNewBgPresenter = new AdNewBgPresenter(this);
        }
        FragmentActivity activity = getActivity();
        // Must come before the replay below, because onShowBoneAnimation does nothing until
        // getHasSplashFinished returns true.
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).setHasSplashFinished();
        }
        if (this.adBoneAnimationData != null) {
            onShowBoneAnimation(adBoneAnimationData, this.mCurArea);
        }
        // The pending tips action runs at most once and is cleared right after.
        if (this.tipsRunnable != null) {
            this.tipsRunnable.run();
            this.tipsRunnable = null;
        }
        // The storage prompt appears only while the permission is missing and the manager still
        // allows it. Each showing is recorded so that the manager can limit later prompts.
        if (!EasyPermissions.hasPermissions(getContext(), STORAGE_GROUP) && StoragePermissionDialogManager.INSTANCE.shouldShowStoragePermissionDialog()) {
            EasyPermissions.requestPermissions(TabWeatherFragment.this,
                    DeviceTool.getStringById(R.string.need_storage_permission),
                    DeviceTool.getStringById(R.string.we_need_storage_permission_content),
                    android.R.string.ok,
                    android.R.string.cancel,
                    REQUEST_CODE_PERMISSIONS_WRITE_EXTERNAL_STORAGE,
                    false,
                    STORAGE_GROUP
            );
            StoragePermissionDialogManager.INSTANCE.recordStorageDialogShow();
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SAVEPOP_SW);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsVisible = false;
        mFunctionStat.stayMain(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateStayCordEvent(UpdateStayCordEvent updateStayCordEvent) {
        MJLogger.v("zdxstaycord", "    拉绳子广告位请求  下拉刷新与点击tab updateStayCordEvent    " + (mCurArea != null ? mCurArea.cityId : -1));
        // -1 stands in for the city id when no area is selected, both in the log above and in this
        // check.
        if (WeatherFeedsTopManager.INSTANCE.isFeedsTop(mCurArea != null ? mCurArea.cityId : -1)) {//feedtabtop
            MJLogger.v("zdxstaycord", "  ----接收到feedtab点击的event ，feed已吸顶，请求拉绳子广告");
            updateFeedStayCord();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeatherBottomAdClose(WeatherBottomAdCloseEvent event) {
        // Delayed 100 ms. The current page is looked up when the delay ends, so a page change in
        // between is respected.
        mHandler.postDelayed(() -> {
            WeatherPageView pageView = getCurrentPageView();
            if (pageView != null) {
                pageView.checkFeedsWhenAdClose();
            }
        }, 100);
    }

    private int currentAreaIndex;
    private FunctionStat mFunctionStat;
    private Handler mHandler;
    private WeatherRecyclerAdapter mAreaWeatherAdapter;
    private WeatherPageCircleIndicator mIndicator;

    public void recreateWeatherFragments() {
        MJLogger.i("TabWeatherFragment", "recreateWeatherFragments");
        // Makes the next onResume resume the page at currentAreaIndex.
        fromRecreate = true;
        AvatarImageUtil.resetReplaceAvatarInfo();
        reloadData();
        mAreaWeatherAdapter.notifyDataSetChanged();
        // The indicator's selected item is set before it is notified and laid out again, so it
        // redraws at the current index.
        mIndicator.setCurrentItemCheckDivider(currentAreaIndex);
        mIndicator.notifyDataSetChanged();
        mIndicator.requestLayout();
        mAreaWeatherAdapter.clearCurrentView(currentAreaIndex, getPageViewByPosition(currentAreaIndex));
        AvatarSkin.getInstance().forceFinisKaichang();
    }

    private boolean fromRecreate = false;
    private boolean fromChangeCity = false;
    private AreaInfo mCurArea;

    /**
     * Returns false when there is no current page and nothing was scrolled, and true otherwise.
     */
    public boolean scrollToTop(boolean force) {
        WeatherPageView pageView = getCurrentPageView();
        if (pageView == null) {
            return false;
        } else {
            pageView.scrollToTop(force);
            return true;
        }
    }

    private boolean mIsVisible;

    private ImageView ivNewBgTagClick;
    private LinearLayout llNewBgTag;

    private LinearLayout mLlAdBgSign;
    private ImageView mIvAdBgSignClick;

    public void setBgAlpha(float percent) {
        // Maps percent onto alpha so that the lower half fades everything out. For example, 0.5
        // gives 0, 0.75 gives 0.5 and 1 gives 1.
        float fixedPercent = Math.max(0f, percent * 2 - 1f);

        if (mLlAdBgSign != null && mLlAdBgSign.getVisibility() == View.VISIBLE) {
            mLlAdBgSign.setAlpha(fixedPercent);
        }

        if (mIvAdBgSignClick != null) {
            mIvAdBgSignClick.setAlpha(fixedPercent);
            // Views are hidden at zero alpha and shown again as soon as the alpha is positive.
            // Visibility is only changed when it actually differs.
            if (fixedPercent <= 0f && mIvAdBgSignClick.getVisibility() == View.VISIBLE) {
                mIvAdBgSignClick.setVisibility(View.GONE);
            } else if (fixedPercent > 0f && mIvAdBgSignClick.getVisibility() == View.GONE) {
                mIvAdBgSignClick.setVisibility(View.VISIBLE);
            }

            // Clicks are only accepted above 0.8 alpha, which means percent above 0.9, so a faint
            // tag cannot be tapped.
            if (fixedPercent > 0.8f && !mIvAdBgSignClick.isClickable()) {
                mIvAdBgSignClick.setClickable(true);
            } else if (fixedPercent <= 0.8f && mIvAdBgSignClick.isClickable()) {
                mIvAdBgSignClick.setClickable(false);
            }
        }

        if (llNewBgTag != null && llNewBgTag.getVisibility() == View.VISIBLE) {
            llNewBgTag.setAlpha(fixedPercent);
        }

        if (ivNewBgTagClick != null) {
            ivNewBgTagClick.setAlpha(fixedPercent);
            if (fixedPercent <= 0f && ivNewBgTagClick.getVisibility() == View.VISIBLE) {
                ivNewBgTagClick.setVisibility(View.GONE);
            } else if (fixedPercent > 0f && ivNewBgTagClick.getVisibility() == View.GONE) {
                ivNewBgTagClick.setVisibility(View.VISIBLE);
            }

            if (fixedPercent > 0.8f && !ivNewBgTagClick.isClickable()) {
                ivNewBgTagClick.setClickable(true);
            } else if (fixedPercent <= 0.8f && ivNewBgTagClick.isClickable()) {
                ivNewBgTagClick.setClickable(false);
            }
        }
    }

    public void setBlurBGAlpha(float percent) {
        // Values outside 0 to 1 are ignored. NaN fails both comparisons, so it is ignored too.
        if (!(percent >= 0f && percent <= 1f)) return;
        if (mNeedBGAnimation == false) return;
        if (mSceneManager == null) {
            mSceneManager = MJSceneManager.getInstance();
        }
        if (mSceneDataManager == null) {
            mSceneDataManager = MJSceneDataManager.Companion.getInstance();
        }
        mSceneManager.setSceneAlpha(percent);
        // The paused flag makes pause and restart happen once per crossing of zero. Repeated 0
        // values do not pause again, and repeated positive values do not restart again.
        if (0.0f == percent) {
            if (!paused) {
                paused = true;
                mSceneManager.pause();
            }
        } else {
            if (paused) {
                paused = false;
                mSceneManager.restart();
            }
        }
    }

    private Runnable tipsRunnable;
}
