/*
 * Builds the share content for the condition page and produces the share images. share builds a
 * ShareContentConfig from the page's texts and the current area's weather, and hands it to
 * MJThirdShareManager when one is returned. The title bar and weather block are snapshotted while
 * the config is built. The hour-24 block is captured once ConditionHour24Presenter reports its
 * share bitmap ready. composeShareImages then stacks the three on an IO thread, writes two QR
 * images and reports the outcome through the manager's prepareSuccess.
 */
package com.dradenix.condition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_TEMP;
import com.dradenix.share.BackgroundColorStyle;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import org.jetbrains.annotations.NotNull;

public class WeatherConditionPresenter {

    private static final String logTag = "WeatherConditionPresenter";
    /**
     * The application context is used for strings and share images, including from the worker
     * thread, so it outlives the activity.
     */
    private final Context context;

    public WeatherConditionPresenter() {
        this.context = AppDelegate.getAppContext();
    }

    public void share(WeatherConditionActivity activity, ConditionHour24Presenter presenter) {
        View wholePage = activity.findViewById(R.id.wc_root_view);
        MJThirdShareManager thirdShareManager = new MJThirdShareManager(activity,null);
        ShareContentConfig config = buildShareConfig(wholePage, presenter, thirdShareManager);
        if (config != null) {
            thirdShareManager.doShare(ShareFromType.WEATHER_CORRECT, config,true);
        }
    }

    /**
     * Returns null when there is no current area or no cached weather, or when an exception is
     * thrown before the builder finishes, which is logged. The snapshots are taken before the
     * weather check, so they happen even when null is returned.
     */
    private ShareContentConfig buildShareConfig(View wholePage, ConditionHour24Presenter presenter,
                                                MJThirdShareManager manager) {
        ShareContentConfig shareConfig = null;
        AreaInfo areaInfo = MJAreaManager.getCurrentArea();
        try {
            TextView weatherDescView = wholePage.findViewById(R.id.wc_weather_desc);
            TextView weatherTempView = wholePage.findViewById(R.id.wc_weather_tmp);
            String weatherDesc = String.valueOf(weatherDescView.getText());
            String weatherTmp = String.valueOf(weatherTempView.getText());
            //分享文案部分
            if (SettingCenter.getInstance().getCurrentUnitTemperature() == UNIT_TEMP.FAHENHEIT) {
                weatherTmp = weatherTmp + "°F";
            } else {
                weatherTmp = weatherTmp + "°";
            }
            String shareDesc = context.getString(R.string.wc_share_template, weatherDesc, weatherTmp);
            String shareDescWithUrl = shareDesc + "https://m.weather.example";
            // Both names start with the current time. Their suffixes differ, so the two files stay
            // distinct even within the same millisecond.
            final String localImagePath = FilePathUtil.getDirShare() + System.currentTimeMillis() + "_correct_share.jpg";
            final String wechatImagePath = FilePathUtil.getDirShare() + System.currentTimeMillis() + "wechat_correct_share.jpg";
            //微信、朋友圈分享
            MJTitleBar wholePageTitleBar = wholePage.findViewById(R.id.wc_title_bar);
            // The back view and right layout are hidden so they don't appear in the snapshot, and
            // they are restored right after capture.
            wholePageTitleBar.hideBackView();
            wholePageTitleBar.hideRightLayout();
            // Turning the drawing cache off and on drops any stale cache, so buildDrawingCache
            // captures the current look.
            wholePageTitleBar.setDrawingCacheEnabled(false);
            wholePageTitleBar.setDrawingCacheEnabled(true);
            wholePageTitleBar.buildDrawingCache();
            // The bitmap is copied because the drawing cache belongs to the view and is replaced
            // when the cache is rebuilt.
            final Bitmap titleBitmap = copyOf(wholePageTitleBar.getDrawingCache());
            wholePageTitleBar.showBackView();
            wholePageTitleBar.showRightLayout();

            View weatherBg = wholePage.findViewById(R.id.wc_weather);
            weatherBg.setDrawingCacheEnabled(false);
            weatherBg.setDrawingCacheEnabled(true);
            weatherBg.buildDrawingCache();
            final Bitmap weatherBitmap = copyOf(weatherBg.getDrawingCache());
            //当前天气
            Weather weather = null;
            if (areaInfo != null) {
                weather = WeatherProvider.getInstance().getWeather(areaInfo);
            }
            if (weather == null) {
                return null;
            }
            //分享链接部分
            String encryptAreaId = "" + (areaInfo.cityId > 0 ? areaInfo.cityId : 33);
            String url = "http://m.weather.example/param?internal_id=" + encryptAreaId + "&from=weather";

            final String cityName = areaInfo.cityName;
            String value = UNIT_TEMP.getValueStringByCurrentUnitTemp(weather.mDetail.mCondition.mTemperature, true);
            final StringBuilder wxShareContentBuilder = new StringBuilder();
            // Produces "current#city#condition text" in the localized strings, with the
            // temperature formatted in the user's unit.
            wxShareContentBuilder.append(DeviceTool.getStringById(R.string.current)).append("#").append(cityName).append
                    ("#").append(DeviceTool.getStringById(R.string.share_current_weather, weather.mDetail.mCondition.mCondition, value));

            final String shareTitle = "";
            shareConfig = new ShareContentConfig.Builder(shareTitle, shareDescWithUrl)
                    .wbFriendContent(shareDesc)
                    .localImagePath(localImagePath)
                    .shareUrl(url)
                    .wechatImagePath(wechatImagePath)
                    .wxFriendTitle(wxShareContentBuilder.toString())
                    .wxFriendContent(wxShareContentBuilder.toString())
                    .miniProgramName(DeviceTool.getStringById(R.string.mini_program_moji))
                    .miniProgramPath(DeviceTool.getStringById(R.string.mini_program_index, areaInfo.cityId, areaInfo.cityName))
                    .wechatFriendLocalImagePath(wechatImagePath)
                    .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.MINI_PROGRAM)
                    .build();

            // The hour-24 block is captured only after the presenter reports it is ready, and only
            // then does composition start.
            presenter.getShareBitmap(new ConditionHour24Presenter.ShareReadyListener() {
                @Override
                public void onShareReady(@NotNull Bitmap bitmap) {
                    //下半部分
                    View hour24 = wholePage.findViewById(R.id.wc_hour24);
                    hour24.setDrawingCacheEnabled(false);
                    hour24.setDrawingCacheEnabled(true);
                    hour24.buildDrawingCache();
                    final Bitmap bitmapHour24 = copyOf(hour24.getDrawingCache());
                    composeShareImages(titleBitmap, weatherBitmap, bitmapHour24, localImagePath, wechatImagePath, manager);
                }
            });
        } catch (Exception e) {
            MJLogger.e(logTag, e);
        }
        return shareConfig;

    }

    private static Bitmap copyOf(Bitmap source) {
        // Returns an immutable copy with the same config, and passes null through unchanged.
        return source == null ? null : source.copy(source.getConfig(), false);
    }

    /**
     * Runs on an IO thread. If any snapshot is null, it reports failure at once. The canvas takes
     * the title bar's width, and its height is the sum of all three heights plus 30dp. For
     * example, heights of 150, 600 and 400 at density 3 give 150 + 600 + 400 + 90 = 1240 px.
     */
    private void composeShareImages(final Bitmap bitmapTitle, final Bitmap bitmapWeather, final Bitmap bitmapHour24,
                                    final String localImagePath, final String wechatImagePath, final MJThirdShareManager manager) {
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                if(null == bitmapTitle || null == bitmapWeather || null == bitmapHour24) {
                    manager.prepareSuccess(false);
                    return;
                }

                Bitmap mainBitmap = Bitmap.createBitmap(bitmapTitle.getWidth(),
                        bitmapTitle.getHeight() + bitmapWeather.getHeight() + bitmapHour24.getHeight() + DeviceTool.dp2px(30.0F),
                         Bitmap.Config.ARGB_8888);
                Canvas mCanvas = new Canvas(mainBitmap);
                mCanvas.drawBitmap(bitmapTitle, 0, 0, null);
                mCanvas.drawBitmap(bitmapWeather, 0, bitmapTitle.getHeight(), null);
                // The hour-24 bitmap is inset 10dp from the left and starts 5dp below the weather
                // block.
                mCanvas.drawBitmap(bitmapHour24, DeviceTool.dp2px(10.0F), bitmapTitle.getHeight() + bitmapWeather.getHeight()
                        + DeviceTool.dp2px(5.0F), null);

                Uri bgUri = ShareImageManager.getUriFromDrawableRes(context, R.drawable.condition_share_bg);
                ShareImageControl shareImageControl = new ShareImageControl(mainBitmap, bgUri,
                        BackgroundColorStyle.WHITE, localImagePath);

                // Both controls share the composed bitmap and background but differ in output
                // path. The second one also gets its own QR drawable.
                ShareImageControl wechatShareControl = new ShareImageControl(mainBitmap, bgUri,
                        BackgroundColorStyle.WHITE, wechatImagePath);
                wechatShareControl.setCustomQrCode(R.drawable.correct_wechat_qr);
                boolean succeed1 = ShareImageManager.addQR2Share(context, shareImageControl);
                boolean succeed2 = ShareImageManager.addQR2Share(context, wechatShareControl);

                // Success is reported only when both images got their QR code.
                manager.prepareSuccess(succeed1 && succeed2);
            }
        }, ThreadType.IO_THREAD);
    }
    
}
