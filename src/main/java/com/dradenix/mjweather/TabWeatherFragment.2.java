package com.dradenix.mjweather;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import androidx.annotation.FloatRange;
import androidx.collection.ArrayMap;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.TintAwareDrawable;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.WeatherDrawable;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.background.data.AdBoneAnimationData;
import com.dradenix.mjad.background.interfaces.IBgAdTagCtrl;
import com.dradenix.mjad.background.interfaces.INewBoneAnimationControl;
import com.dradenix.mjad.background.listener.IBgSwitchAvatarListener;
import com.dradenix.mjad.common.AdIntentParamsDelegate;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.network.AdCommonRequest;
import com.dradenix.mjad.common.network.AdCommonRequestCallBack;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.util.AdUtil;
import com.dradenix.mjweather.share.IMainShareAPI;
import com.dradenix.mjweather.share.MainShareActivity;
import com.dradenix.mjweather.weather.WeatherPageView;
import com.dradenix.mjweather.weather.view.WeatherPageCircleIndicator;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.screenmonitor.ScreenshotMonitorBack;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.event.CITY_STATE;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weathersence.MJSceneManager;
import com.dradenix.weathersence.SceneClickFrameLayout;
import com.dradenix.weathersence.screen.IPageVisibleChecker;
import com.dradenix.weathersence.skeletonad.SkeletonAdBgBridge;
import com.dradenix.weathersence.skeletonad.SkeletonAdType;
import com.garvenia.area.FootStepManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class TabWeatherFragment extends TabFragment implements View.OnClickListener, IBgAdTagCtrl, AndroidFragmentApplication.Callbacks, IBgSwitchAvatarListener, SceneClickFrameLayout.EasterEggHandler, ScreenshotMonitorBack, IMainShareAPI, INewBoneAnimationControl, FootStepManager.CityTipsListener, IPageVisibleChecker {

    private AdBoneAnimationData adBoneAnimationData;
    private ArrayList<ShareImageManager.BitmapCompose> mBitmapList;
    private String mShareImgPath;
    private List<AreaInfo> mAreaInfoList = new ArrayList<>();
    private WeatherPageCircleIndicator mIndicator;
    private AreaInfo mCurArea;
    private LinearLayout llNewBgTag;
    private Target mVipNormalDownloadTarget;
    private Target mVipWhiteDownloadTarget;
    private Drawable mVipNormalDrawable;
    private Drawable mVipDarkDrawable;
    private String shareCityName = "";
    private void doShowTag(final AdBoneAnimationData tagData) {
        // A null tag or one with empty text dismisses the current tag instead of showing an empty
        // one.
        if (tagData == null || TextUtils.isEmpty(tagData.tagContent)) {
            onShouldDismissTag();
            return;
        }
        // Until the tag view exists there is nothing to update, so the call is dropped.
        if (llNewBgTag == null) {
            return;
        }
        // Restart the fade only when the text or either coordinate differs from the stored tag
        // data. If all three match, the tag is just shown again with no animation.
        if (tagData != null && ((!TextUtils.isEmpty(tagData.tagContent) && !tagData.tagContent.equals(adBoneAnimationData.tagContent)) || tagData.coordinateX != adBoneAnimationData.coordinateX || tagData.coordinateY != adBoneAnimationData.coordinateY)) {
            if (llNewBgTag.getVisibility() == View.VISIBLE) {
                AlphaAnimation hideAnimation = getAlphaAnimation(1.0F, 0.0f);
                llNewBgTag.clearAnimation();
                hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The new tag is faded in only after the old one has fully faded out, so
                        // the two contents never show at once.
                        AlphaAnimation alphaAnimation = getAlphaAnimation(0.0F, 1.0F);
                        llNewBgTag.clearAnimation();
                        llNewBgTag.setVisibility(View.VISIBLE);
                        llNewBgTag.startAnimation(alphaAnimation);
                        showNewBgAdTag(tagData);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                llNewBgTag.setVisibility(View.GONE);
                llNewBgTag.startAnimation(hideAnimation);
            } else {
                AlphaAnimation alphaAnimation = getAlphaAnimation(0.0F, 1.0F);
                llNewBgTag.clearAnimation();
                llNewBgTag.setVisibility(View.VISIBLE);
                llNewBgTag.startAnimation(alphaAnimation);
                showNewBgAdTag(tagData);
            }
        } else {
            llNewBgTag.clearAnimation();
            llNewBgTag.setVisibility(View.VISIBLE);
            showNewBgAdTag(tagData);
        }
    }

    private Bitmap drawableShareThumb(String minImgPath) {

        ProcessPrefer processPrefer = new ProcessPrefer();
        Weather weather = WeatherProvider.getInstance().getWeather(MJAreaManager.getCurrentArea());
        // Returns null, and writes no file, when the current area has no weather detail.
        if (weather == null || weather.mDetail == null) {
            return null;
        }
        boolean day = weather.mDetail.isDay();
        int conditionIcon = weather.mDetail.mCondition.mIcon;
        WeatherDrawable weatherDrawable = new WeatherDrawable(conditionIcon);
        Drawable shareBg = AppDelegate.getAppContext().getResources().getDrawable(moji.com.mjweather.R.drawable.wx_share_day);
        Paint paintBitmap = new Paint();
        paintBitmap.setAntiAlias(true);

        //画布。。。
        Bitmap minBitmap = Bitmap.createBitmap(DeviceTool.dp2px(75), DeviceTool.dp2px(75), Bitmap.Config.ARGB_8888);
        // Draws a 75dp square thumbnail: the background first, then the weather icon on top.
        Canvas canvas = new Canvas(minBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        //画背景
        if (shareBg != null) {
            shareBg.setBounds(0, 0, DeviceTool.dp2px(75), DeviceTool.dp2px(75));
            shareBg.draw(canvas);
        }
        //画天气图标
        Bitmap bitmapTemp = BitmapFactory.decodeResource(AppDelegate.getAppContext().getResources(), weatherDrawable.getWeatherDrawable(day));
        Bitmap bitmap = Bitmap.createScaledBitmap(bitmapTemp, DeviceTool.dp2px(75), DeviceTool.dp2px(75), true);
        // The icon is scaled to the full 75dp width, so the centering offset works out to 0. With
        // 75dp = 225px, 112.5 - 112.5 = 0.
        canvas.drawBitmap(bitmap, DeviceTool.dp2px(75) / 2.0F - bitmap.getWidth() / 2.0F, 0.0F, paintBitmap);

        // The source and scaled icons can be recycled because their pixels are already drawn into
        // minBitmap. minBitmap itself is returned and stays with the caller.
        if (bitmapTemp != null && !bitmapTemp.isRecycled()) {
            bitmapTemp.recycle();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // The file is written at quality 80 before the bitmap is returned.
        FileTool.writeBitmap(minImgPath, minBitmap, 80);
        return minBitmap;

    }


    private ArrayMap<Integer, CITY_STATE> mCityStates;


    private void feedsToTop() {
        WeatherPageView weatherPageView = getCurrentPageView();
        if (weatherPageView != null) {
            weatherPageView.feedsToTop();
        }
    }


    private void generatePoster(final WeatherPageView weatherPageView, final ShareContentConfig shareContentConfig) {
        if (getActivity() == null) {
            return;
        }
        weatherPageView.getShareBitmap(bitmapList -> {
            // The share bitmaps arrive asynchronously. By then the fragment may be detached, and
            // starting the share screen would need a live host.
            if (!isAdded() || isDetached() || getActivity() == null) {
                return;
            }
            // A null result keeps the previously stored bitmap list.
            if (bitmapList != null) {
                mBitmapList = (ArrayList<ShareImageManager.BitmapCompose>) bitmapList;
            }
            MainShareActivity.Companion.start(this, shareContentConfig, 18, mShareImgPath, shareCityName);
        });
    }


    private List<AreaInfo> getAllAreas() {
        List<AreaInfo> areaInfoList = MJAreaManager.getAllAreas();
        // A null list from the area manager becomes an empty list, so callers never get null.
        List<AreaInfo> areas = areaInfoList != null ? areaInfoList : new ArrayList<AreaInfo>();

        //检查下定位城市的cityId 是不是跟WeatherProvider取到的是一致的，用weatherprovier中的
        for (Iterator<AreaInfo> iterator = areas.iterator(); iterator.hasNext(); ) {
            AreaInfo next = iterator.next();
            if (!next.isLocation) {
                continue;
            } else {
                Weather weather = WeatherProvider.getInstance().getWeather(next);
                if (weather == null) {
                    continue;
                }
                Detail detail = weather.mDetail;
                if (detail != null) {
                    next.cityId = (int) detail.mCityId;
                    break;
                } else {
                    continue;
                }
            }
        }
        return areas;
    }

    private AlphaAnimation getAlphaAnimation(float from, float to) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);//这里两个参数的意义分别是初始和结束时的透明度。
        // Runs for 80 ms. Fill-after keeps the end alpha once the animation stops.
        alphaAnimation.setDuration(80);//这里是设置时长
        alphaAnimation.setFillAfter(true);//这里是设置动画结束之后的状态
        return alphaAnimation;
    }

    private AreaInfo getCurrentArea(int postion) {
        AreaInfo currentArea = null;
        // Returns null for negative or out-of-range positions.
        if (postion >= 0 && mAreaInfoList.size() > postion) {
            currentArea = mAreaInfoList.get(postion);
        }
        return currentArea;
    }

    private int getCurrentIndex() {
        AreaInfo currentArea = MJAreaManager.getCurrentArea();
        // Falls back to index 0 when there is no current area or it is not in the list.
        if (currentArea == null) {
            return 0;
        }
        int index = 0;
        for (int i = 0; i < mAreaInfoList.size(); i++) {
            // Both cityId and isLocation must match, so a located entry and a saved entry with the
            // same cityId are told apart.
            if (mAreaInfoList.get(i).cityId == currentArea.cityId && mAreaInfoList.get(i).isLocation == currentArea.isLocation) {
                index = i;
                break;
            }
        }
        return index;
    }

    private long eggId;
    private SkeletonAdBgBridge adEggBridge;

    private void getEggAdInfo() {
        // With ad backgrounds off, every skeleton ad is removed and no request is made.
        if (!AdUtil.isUseAdBg()) {
            adEggBridge = MJSceneManager.getInstance().getSkeletonAdBgBridge();
            if (adEggBridge != null) {
                adEggBridge.removeAll();
            }
            return;
        }
        // Only one egg request runs at a time. Both callbacks clear the flag, so a callback that
        // never fires blocks later requests.
        if (isAdBusy)
            return;
        isAdBusy = true;
        MJLogger.d("zdxcityid", " ----彩蛋请求-- " + (mCurArea == null ? -1 : mCurArea.cityId));

        // With no current area, the request is sent with cityId -1.
        AdCommonRequest eggRequest = new AdCommonRequest(mCurArea != null ? mCurArea.cityId : -1, getContext(), AdCommonInterface.AdPosition.POS_WEATHER_INDEX_COLOR_EGG);
        eggRequest.getAdInfo(new AdCommonRequestCallBack() {
            @Override
            public void onFailed(ERROR_CODE errorCode, String message) {
                isAdBusy = false;
                if (adEggBridge == null) {
                    adEggBridge = MJSceneManager.getInstance().getSkeletonAdBgBridge();
                }
                MJLogger.v("TabWeatherFragment", "彩蛋 onFailed--  " + eggId + "   ---  ");
            }

            @Override
            public void onSuccess(List<AdCommon> adCommons, String message) {
                isAdBusy = false;
                MJLogger.v("TabWeatherFragment", "彩蛋 onSuccess--  " + eggId + "   ---  ");
                // Checked again because the setting can change while the request is in flight.
                if (!AdUtil.isUseAdBg()) {
                    hideAdSkeleton(SkeletonAdType.EGG);
                    return;
                }
                if (adCommons == null || adCommons.isEmpty()) {
                    hideAdSkeleton(SkeletonAdType.EGG);
                    return;
                }
                // Only the first ad in the list is used.
                if (adCommons.get(0) == null) {
                    hideAdSkeleton(SkeletonAdType.EGG);
                    return;
                }
                commonAdControl = new CommonAdControl(getContext());
                commonAdControl.setAdInfo(adCommons.get(0));
                final AdCommon commonNew = adCommons.get(0);
                adIntentParamsDelegate = new AdIntentParamsDelegate(null, commonNew);
                eggId = commonNew.id;
                // Only format 2 with a local video path is shown as a dynamic egg. Any other
                // format hides the egg skeleton.
                if (commonNew.format == 2 && !TextUtils.isEmpty(commonNew.videoFilePath)) {
                    showDynamicEgg(commonNew.videoFilePath, commonNew.is_cycle == 1, true, "", SkeletonAdType.EGG, null, mCurArea);
                } else {
                    hideAdSkeleton(SkeletonAdType.EGG);
                }

            }
        });
    }

    /**
     * 检测文件所在的文件路径
     * 如果文件齐全 就返回文件路径
     * 否则 就返回空
     */
    private String getLocalAdPath(File fileParentPath, boolean isEgg) {
        // Returns "" rather than null whenever the folder is missing or incomplete.
        if (fileParentPath == null || !fileParentPath.exists() || !fileParentPath.isDirectory()) {
            return "";
        }
        File[] files = fileParentPath.listFiles();
        if (files == null || files.length <= 0) {
            MJLogger.d("TabWeatherFragment", "path File is empty");
            return "";
        }
        int count = 0;
        for (File file : files) {
            if (file == null) {
                continue;
            }
            if (file.getAbsolutePath().endsWith(".skel")
                    || file.getAbsolutePath().endsWith(".atlas")
                    || file.getAbsolutePath().endsWith(".png")
                    || file.getAbsolutePath().endsWith("scene_blur.jpg")
                    || file.getAbsolutePath().endsWith("scene_preview.jpg")) {
                count++;
            }
        }

        // An egg needs at least 5 matching files and any other ad at least 3. Matches are counted
        // by name suffix, so two .png files count as two.
        int requireCount = isEgg ? 5 : 3;
        if (count < requireCount) {
            MJLogger.d("TabWeatherFragment", "path File error---- count =" + count);
            return "";
        }

        return fileParentPath.getPath();
    }


    private AdIntentParamsDelegate adIntentParamsDelegate;
    private CommonAdControl commonAdControl;

    private AreaInfo getLocationArea() {
        // Returns the first location area in the list, or null if there is none.
        for (int i = 0; i < mAreaInfoList.size(); i++) {
            if (mAreaInfoList.get(i).isLocation) {
                return mAreaInfoList.get(i);
            }
        }
        return null;
    }

    private TableScreenFragment getTableScreenFragment(Activity mainActivity) {
        TableScreenFragment screenFragment = null;
        if (mainActivity != null) {
            // Assumes the host is a MainActivity. Returns null when there is no activity or no
            // fragment with that tag.
            screenFragment = (TableScreenFragment) ((MainActivity) mainActivity).getSupportFragmentManager().findFragmentByTag("screen_fragment");
        }
        return screenFragment;
    }


    private boolean isAdBusy = false;

    private void hideEgg() {
        if (adEggBridge != null) {
            MJLogger.v("TabWeatherFragment", " onSuccess--  " + eggId + "   hideEgg ---  ");
            adEggBridge.removeAll();
        }
    }

    /**
     * 隐藏骨骼动画的view
     */
    private void hideAdSkeleton(SkeletonAdType adSkeleton) {
        if (adEggBridge != null) {
            adEggBridge.removeAdBg(mCurArea);
            // Only the new-background type also dismisses the tag. Nothing happens while the
            // bridge is null.
            if (adSkeleton == SkeletonAdType.NEW_BACKGROUND) {
                onShouldDismissTag();
            }
        }
    }

    /**
     * 当viewpager里 只有一个item 时候，隐藏指示器，并把这个地址设置为当前地址， 否则显示指示器。
     */
    private void hideIndicatorWhenOnlyOneArea() {
        mIndicator.clearAnimation();
        // With a single area, that area also becomes the current area in the area manager as a
        // side effect.
        if (mAreaInfoList.size() == 1) {
            MJAreaManager.setCurrentArea(mAreaInfoList.get(0));
            mIndicator.setVisibility(View.GONE);
        } else {
            mIndicator.setVisibility(View.VISIBLE);
        }
        mIndicator.requestLayout();
    }

    private void initCityState() {
        for (AreaInfo info : mAreaInfoList) {
            // Every area is reset to NORMAL, keyed by its cache key. mCityStates must already be
            // created.
            mCityStates.put(info.getCacheKey(), CITY_STATE.NORMAL);
        }
    }

    private float mLastPercent = 0.0f;

    /**
     * Each target is kept in a field. Picasso holds targets only weakly, so a local target could
     * be collected before the image arrives.
     */
    private Target getVipDownloadTarget(final boolean isWhiteVipIcon) {
        if (isWhiteVipIcon) {
            if (null == mVipWhiteDownloadTarget) {
                mVipWhiteDownloadTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                                if (getContext() != null) {
                                    // The white-icon download fills the dark drawable. The last
                                    // scroll percent is reapplied so the title matches the current
                                    // state.
                                    mVipDarkDrawable = new BitmapDrawable(getContext().getResources(), bitmap);
                                    setVipTitleDrawable(mLastPercent);
                                }
                            }
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
            }
            return mVipWhiteDownloadTarget;
        } else {
            if (null == mVipNormalDownloadTarget) {
                mVipNormalDownloadTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                                if (getContext() != null) {
                                    mVipNormalDrawable = new BitmapDrawable(getContext().getResources(), bitmap);
                                    setVipTitleDrawable(mLastPercent);
                                }
                            }
                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
            }
            return mVipNormalDownloadTarget;
        }
    }

    /**
     * 分享消息
     */
    private String getWeatherDspForShare(Weather weatherForCanael) {
        if (weatherForCanael == null) {
            return "";
        }
        // Fewer than two forecast days gives "". A thrown exception further down gives null, so
        // callers must handle both.
        if (weatherForCanael.mDetail == null || weatherForCanael.mDetail.mForecastDayList == null
                || weatherForCanael.mDetail.mForecastDayList.mForecastDay.size() <= 1) {
            return "";
        }
        com.badlogic.gdx.utils.StringBuilder stringBuilder = new com.badlogic.gdx.utils.StringBuilder(getString(moji.com.mjweather.R.string.mojitalk) + " " + weatherForCanael.mDetail.mCityName + "，");
        try {
            MJLogger.d("TabWeatherFragment", " sendCity.mWeatherDayDetailInfoList.size() " + weatherForCanael.mDetail.mForecastDayList.mForecastDay.size());
            // Uses at most three forecast days. daysCount is min(2, size - 1) and the loop below
            // includes it. Size 2 gives days 0 and 1; size 5 gives days 0, 1 and 2.
            int daysCount = weatherForCanael.mDetail.mForecastDayList.mForecastDay.size() > 2 ? 2
                    : weatherForCanael.mDetail.mForecastDayList.mForecastDay.size() - 1;
            MJLogger.d("TabWeatherFragment", "daysCount = " + daysCount);
            for (int i = 0; i <= daysCount; i++) {
                MJLogger.d("TabWeatherFragment", " i == " + i);
                ForecastDayList.ForecastDay forecastDay = weatherForCanael.mDetail.mForecastDayList.mForecastDay.get(i);
                String preDayStr = getShareTitle(weatherForCanael, forecastDay.mPredictDate);
                // Days with no share title are left out of the text, not written with a blank
                // prefix.
                if (!TextUtils.isEmpty(preDayStr)) {
                    // The low value is appended without a unit and the high value with one, so a
                    // range reads like "3~10" plus a single unit mark.
                    stringBuilder.append(preDayStr)
                            .append(forecastDay.mConditionDay)
                            .append("，")
                            .append(UNIT_TEMP.getValueStringByCurrentUnitTemp(forecastDay.mTemperatureLow, false))
                            .append("~")
                            .append(getTemperature(forecastDay.mTemperatureHigh))
                            .append("，")
                            .append(forecastDay.mWindDirDay)
                            .append(UNIT_SPEED.getCurSpeedStrFromMeterPerSecond(forecastDay.mWindSpeedDay, true))
                            .append("；");
                }

            }
            Date currentDate = new Date();
            currentDate.setTime(weatherForCanael.mDetail.mTimeStamp);
            // The publish date comes from the detail's timestamp, not the current time.
            SimpleDateFormat weatherUpdateSDF = new SimpleDateFormat("M月d日", getResources().getConfiguration().locale);
            stringBuilder.append(weatherUpdateSDF.format(currentDate) + getString(moji.com.mjweather.R.string.publish) + "。");
        } catch (Exception e) {
            MJLogger.e("TabWeatherFragment", e);
            return null;
        }

        return stringBuilder.toString();
    }

    private String getTemperature(int temp) {
        return UNIT_TEMP.getValueStringByCurrentUnitTemp(temp, true);
    }

    private Drawable getTintDrawable(@FloatRange(from = 0.0f, to = 1.0f) float percen, Drawable d, int color) {

        if (d == null) {
            return null;
        }

        // Below 0.93 the tint is always white, whatever color was passed in.
        if (percen < 0.93f) {
            color = Color.WHITE;
        }

        if (d instanceof TintAwareDrawable) {
            ((TintAwareDrawable) d).setTint(color);
            d.invalidateSelf();
            return d;
        } else {
            // Drawables that are not tint-aware are wrapped and mutated, so the tint does not
            // spread to other users of the same resource.
            final Drawable wrappedDrawable = DrawableCompat.wrap(d).mutate();
            DrawableCompat.setTint(wrappedDrawable, color);
            d.invalidateSelf();
            return wrappedDrawable;
        }

    }

}
