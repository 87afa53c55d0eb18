/*
 * Static helpers shared by the alert screens. They open BrowserActivity through
 * SecurityDialogActivity with the URL in "target_url", send a red-point clear request without
 * handling its result, and resolve the located city's id and display name. They also report
 * picture events, route to the feed video detail page, and hold margin sizes in pixels that
 * PictureAdapter and WaterFallItemDecoration use for the two-column layout.
 */
package com.dradenix.warn.alert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.snsforum.ClearRedPointMessageRequest;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.MJRouter;
import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.webview.BrowserActivity;

public class GlobalUtils {

    /**
     * Passes only "target_url"; jumpBrowser builds the same intent and adds "title". The 5 passed
     * to Bundle is its initial capacity, not a limit.
     */
    private static void openInBrowser(Context context, String url) {
        Intent toBrower = new Intent(context, BrowserActivity.class);
        Bundle bundle = new Bundle(5);
        bundle.putString("target_url", url);
        toBrower.putExtras(bundle);
        SecurityDialogActivity.open(context, toBrower);
    }

    public static void clearRedPointMessage(int openType, long articleId) {
        // Both callbacks are empty, so the request is fire-and-forget: failures are not retried or
        // reported.
        new ClearRedPointMessageRequest(openType, articleId).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc result) {
            }

            @Override
            protected void onFailed(MJException e) {
            }
        });
    }

    public static int getCityId() {
        return MJAreaManager.getLocationAreaRealId();
    }

    public static String getCityName() {
        // Returns an empty name when there is no located area; otherwise it prefers the full name
        // from the local city database and falls back to the area's own cityName when that lookup
        // comes back empty.
        AreaInfo areaInfo = MJAreaManager.getLocationArea();
        String cityName = "";

        if (areaInfo != null) {
            // A new database helper is built on every call and uses the application context, so it
            // does not hold an activity.
            LocalCityDBHelper cityDBHelper = new LocalCityDBHelper(AppDelegate.getAppContext());
            cityName = cityDBHelper.getFullNameByCityId(areaInfo, 3);
            if (TextUtils.isEmpty(cityName)) {
                cityName = areaInfo.cityName;
            }
        }

        return cityName;
    }


    /**
     * isNewWeb 为 true 时在浏览器中打开 linkUrl
     */
    public static void jumpAuto(Context context, boolean isNewWeb, String title, String linkUrl) {
        // When isNewWeb is false nothing is opened.
        if (isNewWeb) {
            openInBrowser(context, linkUrl);
        }
    }

    public static void jumpBrowser(Context context, String title, String url) {

        Intent toBrower = new Intent(context, BrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("target_url", url);
        bundle.putString("title", title);
        toBrower.putExtras(bundle);
        SecurityDialogActivity.open(context, toBrower);
    }

    /**
     * 上报图片事件
     */
    public static void notifyPictureEvent(int currentIndex) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_FLOW_PICTURE_ST, String.valueOf(currentIndex));
    }

    /**
     * 打开视频详情
     */
    public static void openFeedVideoDetail(long feedId, String feedUrl, int width, int height) {
        // The four extras are read by the "feed/videoDetail" route under these exact keys.
        MJRouter.getInstance().build("feed/videoDetail")
                .withLong("feeddetail_feed_id", feedId)
                .withString("feeddetail_feed_url", feedUrl)
                .withInt("feeddetail_width", width)
                .withInt("feeddetail_height", height)
                .start();
    }


    /**
     * 上报图片事件 count 次
     */
    public static void notifyPictureEvent(int count, int currentIndex) {
        // Sends the same event with the same index count times; a count of zero or less sends
        // nothing.
        for (int i = 0; i < count; i++) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_FLOW_PICTURE_ST, String.valueOf(currentIndex));
        }
    }

    /**
     * Computed once when the class loads, from 15dp, 5dp and 2.5dp, for example 45, 15 and 7.5
     * truncated to an int at a density of 3.
     */
    public static final int mMarginBig = DeviceTool.dp2px(15);
    public static final int mMarginSmall = DeviceTool.dp2px(5);
    public static final int mMarginLittle = DeviceTool.dp2px((float) 2.5);
}
