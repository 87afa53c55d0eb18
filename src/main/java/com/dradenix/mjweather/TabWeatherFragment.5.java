package com.dradenix.mjweather;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjad.background.control.AdNewBgControl;
import com.dradenix.mjad.background.data.AdBoneAnimationData;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjad.common.AdIntentParamsDelegate;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.tab.OtherWeatherDialogEvent;
import com.dradenix.mjad.tab.TabAdRequestManager;
import com.dradenix.mjad.util.AdParams;
import com.dradenix.mjweather.setting.activity.SettingActivity;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.novice.guide.GuideShowManager;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.SceneClickFrameLayout;
import com.dradenix.weathersence.screen.IPageVisibleChecker;
import com.dradenix.weathersence.skeletonad.MainSkeletonAdBgCallBack;
import com.dradenix.weathersence.skeletonad.SkeletonAdBgBridge;
import com.dradenix.weathersence.skeletonad.SkeletonAdBgCallBack;
import com.dradenix.weathersence.skeletonad.SkeletonAdBgResourceWrapper;
import com.dradenix.weathersence.skeletonad.SkeletonAdType;
import com.garvenia.area.FootStepManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import org.jetbrains.annotations.NotNull;

import moji.com.mjweather.R;

/**
 * 天气tab
 */
public class TabWeatherFragment extends TabFragment implements View.OnClickListener, IBgAdTagCtrl,
                                                               AndroidFragmentApplication.Callbacks, IBgSwitchAvatarListener,
                                                               SceneClickFrameLayout.EasterEggHandler, ScreenshotMonitorBack, IMainShareAPI,
                                                               INewBoneAnimationControl, FootStepManager.CityTipsListener, IPageVisibleChecker {
    private SkeletonAdBgBridge adEggBridge;
    private AdIntentParamsDelegate adIntentParamsDelegate;
    private CommonAdControl commonAdControl;
    private long eggId;
    private ImageView ivNewBgTagClick;
    private LinearLayout llNewBgTag;
    private ViewGroup mFeedsTitle;
    private Toast mFeedsToast;
    private Handler mHandler;
    private ImageView mIvAdBgSignClick;
    public ImageView mIvStatusBar;
    private SensorEventListener mListener;
    private LinearLayout mLlAdBgSign;
    private ViewGroup mNormalTitle;
    private SensorManager mSensorManager;
    private ValueAnimator mValueAnimator;
    private WeatherObserver mWeatherObserver;
    /**
     * 直播广告位
     */
    private FeedAdView mainFeedStayCord;
    private TextView tvNewBgTag;
    private float mLastPercent = 0;
    private boolean isFeeds = false;

    /********************************************************* 广告处理  ************************************************************/

    private void showDynamicEgg(String skeletonResPath, boolean isLocalIntallPushInfo, boolean isDefaultConfig, final String areaCode,
                                SkeletonAdType type, AdBoneAnimationData skeletonAdBgData, AreaInfo areaInfo) {
        // Plays the skeleton ad (egg or new background) for a city. It is skipped when there is no
        // city or the current page has no weather data. A missing or empty resource directory
        // hides the ad slot of this type.
        if (areaInfo == null) {
            MJLogger.d("zdxnewbg", "areaInfo 不展示广告");
            return;
        }
        if (getCurrentPageView() == null || !getCurrentPageView().weatherUIHasData()) {
            MJLogger.d("zdxnewbg", "天气数据为空，NA页面不展示广告");
            return;
        }

        File resFile = new File(skeletonResPath);
        if (!resFile.exists() || !resFile.isDirectory()) {
            MJLogger.d("zdxnewbg", "path File doesn't exist");
            hideAdSkeleton(type);
            return;
        }
        File[] skeletonAdFiles = resFile.listFiles();
        if (skeletonAdFiles == null || skeletonAdFiles.length <= 0) {
            MJLogger.d("zdxnewbg", "path File is empty");
            hideAdSkeleton(type);
            return;
        }
        String tueEggPath = "";
        String sceneMainPath = "";
        // 遍历skeletonAdFiles

        for (File subFile : skeletonAdFiles) {
            if (subFile == null) {
                continue;
            }
            // The match is on the end of the whole path, so any directory whose name ends in "egg"
            // or "scene" counts. If several match, the last one listed wins.
            if (subFile.getAbsolutePath().endsWith("egg") && subFile.isDirectory()) {
                tueEggPath = getLocalAdPath(subFile, false);
            } else if (subFile.getAbsolutePath().endsWith("scene") && subFile.isDirectory()) {
                sceneMainPath = getLocalAdPath(subFile, true);
            }
        }
        // Both the egg part and the scene part are required. With only one of them found, nothing
        // is loaded.
        if (TextUtils.isEmpty(tueEggPath) || TextUtils.isEmpty(sceneMainPath)) {
            return;
        }
        // 桥接获取
        adEggBridge = MJSceneManager.getInstance().getSkeletonAdBgBridge();
        if (adEggBridge == null) {
            return;
        }
        // 已经显示，正在显示，就 返回
        MJLogger.v("zdxnewbg", "----ad egg state ");
        String[] mCurrentPlayAnimation = adEggBridge.getCurrentPlayAnimation(areaInfo);
        // The load is skipped only when both of these paths are already in the city's current
        // animation list. A list with fewer than two entries cannot hold both, so loading goes
        // ahead.
        if (mCurrentPlayAnimation.length >= 2) {
            ArrayList<String> scenePaths = new ArrayList<>(Arrays.asList(mCurrentPlayAnimation));
            if (scenePaths.contains(tueEggPath) && scenePaths.contains(sceneMainPath)) {
                MJLogger.d("zdxnewbg", "----ad egg return  " + tueEggPath + "    " + sceneMainPath);
                return;
            }
        }
        // 点击后消失且已被点击过的彩蛋不再展示
        boolean isNeedShow = true;
        if (type == SkeletonAdType.EGG) {
            if (commonAdControl != null && commonAdControl.getAdInfo() != null && ((AdCommon)commonAdControl.getAdInfo()).is_disappear == 1
                && (AdParams.idForRemovedEggs.contains(((AdCommon)commonAdControl.getAdInfo()).id))) {
                isNeedShow = false;
                MJLogger.v("zdxnewbg", "  c彩蛋，此次不在展示 ");

            }
        } else if (skeletonAdBgData != null && skeletonAdBgData.isDisappearAfterclick == 1) {//消失位新背景
            // The key is the ad id followed by the city id, so an ad dismissed in one city can
            // still show in another. areaInfo is never null here because of the check at the top.
            if (AdParams.idForRemovedNewBgEggsStr.contains("" + skeletonAdBgData.id + (areaInfo != null ? areaInfo.cityId : ""))) {
                isNeedShow = false;
                MJLogger.v("zdxnewbg", "  新背景广告位彩蛋展示过并点击消失了，此次不在展示 ");
            }
        }
        SkeletonAdBgResourceWrapper mSkeletonAdBgResourceWrapper = new SkeletonAdBgResourceWrapper(areaInfo, tueEggPath, sceneMainPath, eggId,
                                                                                                   isLocalIntallPushInfo, type, areaCode,
                                                                                                   isNeedShow, isDefaultConfig);
        adEggBridge.loadSkeletonResource(mSkeletonAdBgResourceWrapper, new MainSkeletonAdBgCallBack(new SkeletonAdBgCallBack() {
            @Override
            public void onLoadResourceSuccess(long l) {
                MJLogger.d("TabWeatherFragment", "onLoadResourceSuccess success");
            }

            @Override
            public void onLoadResourceFailed(long l, @NotNull Exception e) {
                MJLogger.d("TabWeatherFragment", "onLoadResourceFailed");
                hideAdSkeleton(type);
            }

            @Override
            public void onPlaySuccess(long l) {
                if (commonAdControl != null) {
                    commonAdControl.recordShow();
                }
                MJLogger.d("TabWeatherFragment", "onPlaySuccess success");
                // The handler is created on first use in case this callback arrives before one
                // exists.
                if (mHandler == null) {
                    mHandler = new MyHandler(TabWeatherFragment.this);
                }
                if (mHandler != null) {
                    // View changes go through mHandler instead of being made directly inside the
                    // bridge callback.
                    mHandler.post(() -> {
                        if (type == SkeletonAdType.EGG) {
                            if (mLlAdBgSign != null) {
                                mLlAdBgSign.clearAnimation();
                                mLlAdBgSign.setVisibility(View.GONE);
                            }
                            if (mIvAdBgSignClick != null) {
                                mIvAdBgSignClick.setVisibility(View.GONE);
                                mIvAdBgSignClick.setClickable(false);
                            }
                        } else if (type == SkeletonAdType.NEW_BACKGROUND) {
                            if (skeletonAdBgData != null) {
                                doShowTag(skeletonAdBgData);
                            }
                        }
                    });
                }
                // The click listener is attached only after a successful play, so a failed load or
                // play never records a click.
                adEggBridge.setOnClickListener(areaInfo, id -> {
                    if (type == SkeletonAdType.EGG) {
                        if (commonAdControl != null) {
                            commonAdControl.setClick(null, adIntentParamsDelegate);
                            if (commonAdControl.getAdInfo() != null && ((AdCommon)commonAdControl.getAdInfo()).is_disappear == 1 && mHandler != null) {
                                mHandler.post(() -> {
                                    adEggBridge.removeAdBgEgg(areaInfo);
                                    // This check stops the same id from being added twice, because
                                    // the task may be posted more than once for repeated clicks.
                                    if (commonAdControl != null && commonAdControl.getAdInfo() != null &&
                                        !AdParams.idForRemovedEggs.contains(((AdCommon)commonAdControl.getAdInfo()).id)) {
                                        AdParams.idForRemovedEggs.add(((AdCommon)commonAdControl.getAdInfo()).id);
                                    }
                                });
                            }
                        }
                    } else if (type == SkeletonAdType.NEW_BACKGROUND && skeletonAdBgData != null) {
                        AdNewBgControl mAdNewBgControl = new AdNewBgControl(getActivity());
                        mAdNewBgControl.setAdInfo(skeletonAdBgData);
                        mAdNewBgControl.setClick();
                        if (skeletonAdBgData.isDisappearAfterclick == 1 && mHandler != null) {
                            mHandler.post(() -> {
                                adEggBridge.removeAdBgEgg(areaInfo);
                                if (skeletonAdBgData != null &&
                                    !AdParams.idForRemovedNewBgEggsStr.contains(
                                        "" + skeletonAdBgData.id + (areaInfo != null ? areaInfo.cityId : ""))) {
                                    AdParams.idForRemovedNewBgEggsStr.add(
                                        "" + skeletonAdBgData.id + (areaInfo != null ? areaInfo.cityId : ""));
                                }
                            });
                        }

                    }
                });
            }

            @Override
            public void onPlayFailed(long l, @NotNull Exception e) {
                MJLogger.d("TabWeatherFragment", "onPlayFailed");
                hideAdSkeleton(type);
            }
        }));
    }

    /**
     * 每日天气事件弹窗
     */
    private void showEveryWeatherDialog(String title, String describe) {
        if (getActivity() == null) {
            return;
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_everyday_weather_dialog, null);
        // Shows the daily weather event dialog. The shared "showing" flag is set after show() and
        // cleared only by the dismiss listener.
        Dialog dialog = new Dialog(getActivity(), R.style.WidgetTheme_Dialog);
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                      ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvTitle = (TextView)contentView.findViewById(R.id.tv_everyday_title);
        TextView tvDescribe = (TextView)contentView.findViewById(R.id.tv_everyday_describe);
        ImageView ivSetting = (ImageView)contentView.findViewById(R.id.iv_everyday_setting);
        TextView btnKnow = (TextView)contentView.findViewById(R.id.btn_everyday_know);
        tvTitle.setText(title);
        tvDescribe.setText(describe);
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                intent.setData(Uri.parse("setting_item_message"));
                startActivity(intent);
            }
        });
        btnKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(dialogInterface -> TabAdRequestManager.INSTANCE.setShowEveryDayEventDialog(false));
        dialog.show();
        Bus.getInstance().post(new OtherWeatherDialogEvent());
        TabAdRequestManager.INSTANCE.setShowEveryDayEventDialog(true);
    }

    /**
     * feeds 吸顶时在标题栏下方弹出引导提示
     */
    private void showFeedsPopupwindow(View view) {
        // The animation can end after the page has already left the feeds state. In that case no
        // guide is shown.
        if (!isFeeds) {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        mFeedsToast = GuideShowManager.showFeedGuideView(location, AppDelegate.getAppContext());
    }

    /*********************************************************  气泡逻辑  ************************************************************/
    private void showNewBgAdTag(@NotNull AdBoneAnimationData adData) {
        //根据 设计图 设置气泡动画位置
        float ratio = (DeviceTool.getScreenWidth() * 1f) / 750;// 缩放比
        final int tagLeft = (int)(adData.coordinateX * ratio);
        // 68 为气泡偏差值
        final int tagBottom = (int)((adData.coordinateY - 68f) * ratio);//动画气泡左下角应该距离屏幕下方的间距，即 bottomMargin

        if (tvNewBgTag != null) {
            tvNewBgTag.setText(adData.tagContent);
        }
        // 气泡高度 40dp
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DeviceTool.dp2px(
                40f));
        params.bottomMargin = tagBottom;
        params.leftMargin = tagLeft;
        // bottomMargin only measures distance from the screen bottom because of this rule.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        MJLogger.v("zdxnewbg", "         top- " + params.topMargin + "   scale- " + ratio);
        llNewBgTag.setLayoutParams(params);
        // 是否可点击
        if (ivNewBgTagClick != null) {
            if (adData.isClickable) {
                // This is posted so llNewBgTag has been laid out with its new params first. Its
                // width and height are read as-is to size the click area, and before layout they
                // can be stale or 0.
                ivNewBgTagClick.post(() -> {
                    ivNewBgTagClick.setClickable(true);
                    ivNewBgTagClick.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)ivNewBgTagClick.getLayoutParams();
                    params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params1.bottomMargin = tagBottom;
                    params1.leftMargin = tagLeft;
                    params1.height = llNewBgTag.getHeight();
                    params1.width = llNewBgTag.getWidth();
                    ivNewBgTagClick.setLayoutParams(params1);//动画气泡左下角应该距离屏幕下方的间距，即 bottomMargin
                });
            } else {
                ivNewBgTagClick.setVisibility(View.GONE);
                ivNewBgTagClick.setClickable(false);
            }
        }
    }

    /**
     * 切换普通标题栏和 feeds 吸顶标题栏
     */
    private void showTitle(boolean isFeeds) {
        // The drag button's visibility and the stay-cord hiding run on every call. Everything
        // after the equality check runs only when the feeds state actually changes.
        getMainFragment();
        int visibility;
        // The drag button shows only outside feeds, with no tab ad request, and with no ad-block
        // dialog on screen.
        if (!isFeeds && !TabAdRequestManager.INSTANCE.isTabAdRequest()) {
            if (mAdBlockDialog == null || !mAdBlockDialog.isShowing()) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
        } else {
            visibility = View.GONE;
        }
        mDragFloatButton.setVisibility(visibility);
        if (!isFeeds) {
            if (mainFeedStayCord != null && mainFeedStayCord.getVisibility() == View.VISIBLE) {
                MJLogger.v("zdxstaycord", "    feed 不再吸顶，隐藏拉绳子广告 ");
                mainFeedStayCord.setVisibility(View.GONE);
            }
        }
        if (isFeeds == this.isFeeds) {
            return;
        }
        this.isFeeds = isFeeds;
        if (!isFeeds) {
            dismissFeedsPop();
            MojiAdPreference preference = new MojiAdPreference();
            if (preference.getMainFeedTopBannerFrequencyIncrease()) {
                long increaseTime = preference.getMainFeedTopBannerFrequencyIncreaseTime();
                // 同一天内累加次数，否则重新计数
                if ((int)(System.currentTimeMillis() / 86400000L) == (int)(increaseTime / 86400000L)) {
                    preference.setMainFeedTopBannerFrequency(preference.getMainFeedTopBannerFrequency() + 1);
                } else {
                    preference.setMainFeedTopBannerFrequency(1);
                }
                // The pending-increase flag is cleared so one leave-feeds transition counts at
                // most once.
                preference.setMainFeedTopBannerFrequencyIncrease(false);
            }
        } else {
            MJLogger.v("zdxstaycord", "    拉绳子广告位请求   feed变为吸顶状态");
            updateFeedStayCord();
        }
        if (this.isFeeds) {
            mIvStatusBar.setBackgroundColor(0xFF4A90E2);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && mLastPercent > 0.93f) {
            mIvStatusBar.setBackgroundColor(0xFF323232);
        } else {
            mIvStatusBar.setBackgroundColor(0x00000000);
        }
        // The height is captured once so the animation uses the title height at the moment of
        // switching. For example, with height 120, a value of 0.5 puts the feeds title 60 px below
        // its final spot.
        final int height = mNormalTitle.getHeight();
        if (!this.isFeeds) {
            if (mValueAnimator != null) {
                mValueAnimator.cancel();
            }
            // Leaving feeds resets the feeds title to its fully hidden, shifted-down start state,
            // ready for the next slide-in.
            mFeedsTitle.setAlpha(0f);
            mFeedsTitle.setTranslationY(height);
            mFeedsTitle.setVisibility(View.GONE);
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_FEEDS_HOMEPAGE_SEARCH_SW);
            mFeedsTitle.setVisibility(View.VISIBLE);
            // The animator is reused and cancelled before restarting, so a switch back mid-run
            // does not leave two animations driving the title.
            if (mValueAnimator == null) {
                mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
            } else {
                mValueAnimator.cancel();
            }
            mValueAnimator.setDuration(200L);
            mValueAnimator.addUpdateListener(animation -> {
                float value = (Float)animation.getAnimatedValue();
                mFeedsTitle.setAlpha(value);
                float distance = height;
                mFeedsTitle.setTranslationY(distance - value * distance);
            });
            mValueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    showFeedsPopupwindow(mFeedsTitle.findViewById(R.id.iv_feed_title_back));
                }
            });
            mValueAnimator.start();
        }
    }

    private void unregisterObserver() {
        if (getActivity() != null) {
            getActivity().getContentResolver().unregisterContentObserver(mWeatherObserver);
        }
    }

    private void unregisterPressureSensor() {
        MJLogger.d("TabWeatherFragment", "unregisterPressureSensor");
        // When either is null there is nothing registered to remove.
        if (mListener == null || mSensorManager == null) {
            return;
        }
        MJLogger.d("TabWeatherFragment", "unregisterPressureSensor unregister");

        mSensorManager.unregisterListener(mListener);
        // Clearing the listener makes a second call return early.
        mListener = null;
    }

    /**
     * 更新当前页面天气
     */
    private void updateCurPageView(WeatherPageView pageView, WeatherUpdater.UPDATE_TYPE updateType) {
        // A page already refreshing is left alone so two refreshes do not overlap.
        if (pageView == null || isInUpdateState(pageView)) {
            return;
        }
        MJLogger.d("tonglei", "updateCurCity: " + pageView.getCityArea());
        pageView.doRefresh(false, updateType);
    }

    /**
     * 权限改变后刷新当前城市天气
     **/
    private void updateCurPageViewAfterPermissionChange() {
        WeatherPageView curPageView = getCurrentPageView();
        if (curPageView == null || isInUpdateState(curPageView)) {
            return;
        }
        MJLogger.d("tonglei", "updateCurCity: " + curPageView.getCityArea());
        // Unlike updateCurPageView, this always passes true and no update type.
        curPageView.doRefresh(true, null);
    }
}
