/*
 * Drives a weather alert screen through the callback it is constructed with. loadArea picks the
 * area to show and tells the view whether it is the located city or a regular one.
 * requestWeatherAlertData refreshes that area's weather, and getAlerts reads the current area's
 * alert list. operateAlert posts alert operations. share captures the title bar, top layout and
 * content as bitmaps, composes them into one PNG on an IO thread, and signals the share manager
 * when the image is ready. selectedArea, shareManager and nextPageLoading are the state shared
 * between these paths.
 */
package com.dradenix.warn.alert;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.weather.AlertOperateRequest;
import com.dradenix.http.weather.entity.AlertOperateEntity;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.share.BackgroundColorStyle;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.MiniProgramShareHelper;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.image.ShareImageControl;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.toast.ResUtil;
import com.dradenix.toast.ToastUtil;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.warn.R;
import com.dradenix.weatherprovider.data.AlertList;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class WeatherAlertPresenter extends MJPresenter<WeatherAlertPresenter.WeatherAlertCallback> {
    /**
     * Set only by loadArea and read by isLocated and buildShareConfig, so loadArea must run before
     * share for the mini-program fields to be filled in.
     */
    private AreaInfo selectedArea;
    /**
     * Replaced on every share call; the IO task started by composeShareImage reports to whatever
     * instance the field holds when that task finishes.
     */
    private MJThirdShareManager shareManager;
    /**
     * True while a next-page operateAlert request is pending; both the success and failure
     * handlers clear it.
     */
    private boolean nextPageLoading;

    WeatherAlertPresenter(WeatherAlertCallback callback) {
        super(callback);
    }

    /**
     * Flags any cached Weather for the area with setForceUpdate(true) before the update starts;
     * when nothing is cached, the update runs without that flag.
     */
    void requestWeatherAlertData(final AreaInfo areaInfo) {
        Weather weather = WeatherProvider.getInstance().getWeather(areaInfo);
        if (weather != null) {
            weather.setForceUpdate(true);
        }
        new WeatherUpdater().updateWeather(areaInfo, new WeatherUpdateListener() {
            @Override
            public void onLocated(AreaInfo areaInfo, MJLocation mjLocation) {

            }

            @Override
            public void onSuccess(List<Weather> successList, Result result) {
                // Re-reads the area's weather from the provider instead of taking an entry from
                // successList.
                Weather mWeather = WeatherProvider.getInstance().getWeather(areaInfo);
                mCallback.onWeatherUpdateSuccess(mWeather);
            }

            @Override
            public void onFailure(List<AreaInfo> failAreas, Result result) {
                // Only the first failed area is reported, or null when the list is null or empty.
                AreaInfo areaInfo = failAreas != null && !failAreas.isEmpty() ? failAreas.get(0) : null;
                mCallback.onWeatherUpdateFailure(areaInfo, result);
            }

        });
    }

    /**
     * In non-location mode, an area missing from the non-location list falls back to the location
     * area. That area is shown only if its cityId matches: for cityId 101 with a located area of
     * 205, selectedArea becomes the located area and no callback fires. In the other mode, the
     * current area is used, and a missing current area leaves the view untouched.
     */
    void loadArea(final int cityId, boolean isNonLoc) {
        if (isNonLoc) {
            selectedArea = MJAreaManager.getNonLocArea(cityId);
            if (selectedArea == null) {
                selectedArea = MJAreaManager.getLocationArea();
                if (selectedArea != null && selectedArea.cityId == cityId) {
                    mCallback.showLocationedCityInfo(selectedArea);
                }
            } else {
                mCallback.showCityInfo(selectedArea);
            }
        } else {
            selectedArea = MJAreaManager.getCurrentArea();
            if (selectedArea == null) {
                return;
            }
            if (selectedArea.isLocation) {//定位
                mCallback.showLocationedCityInfo(selectedArea);
            } else {
                mCallback.showCityInfo(selectedArea);
            }
        }

    }

    /**
     * Always reads the current area, not selectedArea, and returns a new ArrayList copy, so
     * callers can change the list without touching the cached weather; null when the weather,
     * detail or alert list is missing.
     */
    List<AlertList.Alert> getAlerts() {
        AreaInfo currentAreaInfo = MJAreaManager.getCurrentArea();
        Weather mWeather = WeatherProvider.getInstance().getWeather(currentAreaInfo);
        if (mWeather != null) {
            if (mWeather.mDetail != null) {
                AlertList alertList = mWeather.mDetail.mAlertList;
                if (alertList != null) {

                    return new ArrayList<>(alertList.mAlert);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * False until loadArea has set selectedArea.
     */
    boolean isLocated() {
        return selectedArea != null && selectedArea.isLocation;
    }

    /**
     * Failures are ignored; the callback runs only on success, with isOperateNation passed through
     * unchanged. A next page (isOperateNation false) is not requested again while one is still on
     * its way.
     */
    void operateAlert(int internalId, Long inCategory, Integer feedType, Integer agree, String deviceId, final boolean isOperateNation) {
        // Nation operations neither check nor set the flag, so they can overlap with each other
        // and with a next-page request.
        if (!isOperateNation) {
            if (nextPageLoading) {
                return;
            }
            nextPageLoading = true;
        }
        AlertOperateRequest operateRequest = new AlertOperateRequest(internalId, inCategory, feedType, agree, deviceId);
        operateRequest.execute(new MJHttpCallback<AlertOperateEntity>() {
            @Override
            protected void onFailed(MJException e) {
                if (!isOperateNation) {
                    nextPageLoading = false;
                }
            }

            @Override
            protected void onSuccess(AlertOperateEntity alertOperateEntity) {
                if (!isOperateNation) {
                    nextPageLoading = false;
                }
                mCallback.operateList(alertOperateEntity, isOperateNation);
            }
        });

    }


    /**
     * Implemented by the view: operateList receives the operation response, the two show methods
     * tell a located city from a regular one, and the onWeather pair reports refresh outcome.
     */
    public interface WeatherAlertCallback extends ICallback {

        void operateList(AlertOperateEntity alertOperateEntity, boolean isOperateNation);

        void showLocationedCityInfo(AreaInfo areaInfo);

        void showCityInfo(AreaInfo areaInfo);

        void onWeatherUpdateSuccess(Weather weather);

        void onWeatherUpdateFailure(AreaInfo areaInfo, Result result);
    }

    /**
     * Each call builds a fresh share manager; a null config means the screen capture failed, and
     * sharing is skipped.
     */
    public void share(Activity activity, MJTitleBar mTitleBar, RelativeLayout mTopLayout, LinearLayout mContentLayout, int index, List<AlertList.Alert> alerts, int position) {
        shareManager = new MJThirdShareManager(activity, null);
        ShareContentConfig contentConfig = buildShareConfig(mTitleBar, mTopLayout, mContentLayout, index, alerts, position);
        if (contentConfig != null) {
            shareManager.doShare(ShareFromType.WeatherAlertAct, contentConfig, true);
        } else {
            ToastUtil.showToast(AppDelegate.getAppContext(), R.string.share_content_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Builds the share content: the title, a text cut before its link marker, and a fixed PNG path
     * in the app's share directory. Mini-program fields are added only when an area is selected,
     * and alerts.get(position) is read only then.
     */
    private ShareContentConfig buildShareConfig(final MJTitleBar mTitleBar, RelativeLayout mTopLayout, LinearLayout mContentLayout, int index, List<AlertList.Alert> alerts, int position) {

        String title = AppDelegate.getAppContext().getString(R.string.weather_alert_share_title);

        String text = buildShareText(alerts);
        // For a text of the form "summary￥#link", only "summary" is kept.
        if (!TextUtils.isEmpty(text) && text.contains("￥#")) {
            text = text.split("￥#")[0];
        }
        File file = FileTool.getFilesDir(AppDelegate.getAppContext(), "share");
        String imagePath = file.getAbsolutePath() + "/picture_weather_alert.png";
        ShareContentConfig.Builder shareBuilder = new ShareContentConfig.Builder(title, text);
        if (selectedArea != null) {
            String wxShareText = MiniProgramShareHelper.getMiniProgramShareCityName(selectedArea);
            // The WeChat friend title is the mini-program city name, a space, then the name of the
            // alert at position.
            String shareText = buildWxTitle(wxShareText, alerts.get(position));
            shareBuilder.miniProgramName(AppDelegate.getAppContext().getString(R.string.mini_program_moji))
                    .miniProgramPath(AppDelegate.getAppContext().getString(R.string.mini_program_share_warn, selectedArea.cityId, wxShareText))
                    .wxFriendTitle(shareText)
                    .wechatFriendNetPath("https://cdn.weather.example/app_share/20190320_alert.png")
                    .thumbImagePath(imagePath)
                    .shareUrl("https://mall.weather.example/appmall/downloadlink");
        }
        // The thumbnail and local image point at the same file, which is written later on the IO
        // thread, so the config can exist before its image does.
        shareBuilder.localImagePath(imagePath)
                .wechatFriendLocalImagePath("")
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.MINI_PROGRAM);


        // The back view and first action are hidden so they are not captured; the finally block
        // restores them on success and on failure.
        mTitleBar.hideBackView();
        mTitleBar.hideActionAt(0);
        Bitmap titleImage = null;
        Bitmap mTopLayoutImage = null;
        Bitmap mContentLayoutBitmap = null;
        try {
            titleImage = ShareImageManager.loadBitmapFromView(mTitleBar, mTitleBar.getWidth(), mTitleBar.getHeight(), true);
            mTopLayoutImage = ShareImageManager.loadBitmapFromView(mTopLayout, mTopLayout.getWidth(), mTopLayout.getHeight(), true);
            // A content layout that has not been laid out is skipped, and the null bitmap is
            // dropped during composition.
            if (mContentLayout.getWidth() > 0 && mContentLayout.getHeight() > 0) {
                mContentLayoutBitmap = ShareImageManager.loadBitmapFromView(mContentLayout, mContentLayout.getWidth(), mContentLayout.getHeight(), true);
            }
            // Returns at once; the image file is written asynchronously.
            composeShareImage(imagePath, titleImage, mTopLayoutImage, mContentLayoutBitmap);
        } catch (Exception |
                OutOfMemoryError e) {
            // OutOfMemoryError is caught along with exceptions because the captures allocate
            // full-size bitmaps; returning null makes share treat the build as failed.
            MJLogger.e("WeatherAlertPresenter", e);
            PatchedToast.makeText(AppDelegate.getAppContext(), R.string.share_content_failed, Toast.LENGTH_SHORT).show();
            return null;
        } finally {
            mTitleBar.showBackView();
            mTitleBar.showActionAt(0);
        }
        return shareBuilder.build();
    }

    /**
     * Bitmaps arrive in order title, top, content, and nulls are skipped. Only the final slot gets
     * the 12dp and 20dp padding, so when content is null the top layout is added without padding.
     */
    private void composeShareImage(final String imagePath, final Bitmap... bitmaps) {

        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                List<ShareImageManager.BitmapCompose> shareComposes = new ArrayList<>();
                for (int i = 0; i < bitmaps.length; i++) {
                    if (bitmaps[i] != null) {
                        if (i == bitmaps.length - 1) {
                            shareComposes.add(ShareImageManager.BitmapCompose.getInstance(bitmaps[i], DeviceTool.dp2px(12), DeviceTool.dp2px(20)));
                        } else {
                            shareComposes.add(ShareImageManager.BitmapCompose.getInstance(bitmaps[i]));
                        }
                    }
                }
                Resources resources = AppDelegate.getAppContext().getResources();
                // Builds an android.resource URI for alert_bg from its package, type and entry
                // names, used as the background of the composed image.
                Uri uri = Uri.parse("android.resource://"
                        + resources.getResourcePackageName(R.drawable.alert_bg)
                        + "/"
                        + resources.getResourceTypeName(R.drawable.alert_bg)
                        + "/"
                        + resources.getResourceEntryName(R.drawable.alert_bg));
                // The composed strip, background, gray style and output path go to addQR2Share,
                // and its boolean result is forwarded to prepareSuccess.
                boolean secceed = ShareImageManager.addQR2Share(AppDelegate.getAppContext(), new ShareImageControl(ShareImageManager.composeBitmap(shareComposes), uri, BackgroundColorStyle.GRAY, imagePath));
                shareManager.prepareSuccess(secceed);
            }
        }, ThreadType.IO_THREAD);
    }


    /**
     * Returns "" for a null or empty list. Otherwise the text is title, space and city, then one
     * "time, publish label, name" group per alert, then the tip, the link marker and a link
     * carrying the area id. The city falls back to "" and the id to 0 when there is no current
     * area.
     */
    private String buildShareText(List<AlertList.Alert> alerts) {
        String cityName = "";
        int areaId = 0;
        if (alerts != null && !alerts.isEmpty()) {
            AreaInfo currentArea = MJAreaManager.getCurrentArea();
            if (currentArea != null) {
                cityName = currentArea.cityName;
                areaId = currentArea.cityId;
            }

            String title = AppDelegate.getAppContext().getString(R.string.weather_alert_share_title) + " " + cityName;
            StringBuilder content = new StringBuilder();
            for (AlertList.Alert alert : alerts) {
                content.append(DateFormatTool.format(new Date(alert.mPublishTime), "M月d日 HH:mm"));
                content.append(ResUtil.getStringById(R.string.publish));
                content.append(alert.mName);
                content.append("，");
            }
            return title + "，" + content.toString() + AppDelegate.getAppContext().getString(R.string.weather_alert_tip) + "￥#http://m.weather.example/param/alert?internal_id=" + areaId + "&from=weather";
        } else {
            return "";
        }
    }

    /**
     * Joins the city text and the alert name with one space.
     */
    private String buildWxTitle(String wxShareText, AlertList.Alert alert) {
        return wxShareText + " " + alert.mName;
    }


}
