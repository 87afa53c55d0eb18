/*
 * Static helpers for the feed screens: they open web pages, in-app routes and the picture and
 * video detail screens, send a request that clears a red-point message, report picture-flow
 * statistics events, and format display text such as default user names, the located city name and
 * capped praise counts. No method keeps state; the only shared values are three margins converted
 * from dp to pixels once, when the class loads. Both browser helpers go through
 * SecurityDialogActivity.open with the URL in the "target_url" extra instead of starting
 * BrowserActivity directly.
 */
package com.dradenix.newliveview.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.areamanagement.db.LocalCityDBHelper;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.snsforum.ClearRedPointMessageRequest;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.open.OpenNewPage;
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

import java.util.ArrayList;

public class GlobalUtils {

    /**
     * Computed once at class load from 15, 5 and 2.5 dp for the current display, e.g. 15 dp gives
     * 45 px at density 3.
     */
    public static final int mMarginBig = DeviceTool.dp2px(15f);
    public static final int mMarginSmall = DeviceTool.dp2px(5f);
    public static final int mMarginLittle = DeviceTool.dp2px(2.5f);


    private static void openBrowser(Context context, String targetUrl) {
        Intent intent = new Intent(context, BrowserActivity.class);
        Bundle data = new Bundle(5);
        data.putString("target_url", targetUrl);
        intent.putExtras(data);
        // Only the URL is passed, so BrowserActivity gets no "title" extra here, unlike
        // jumpBrowser; the Bundle size is just an initial capacity.
        SecurityDialogActivity.open(context, intent);
    }


    private static void openNewPage(Context context, String newUrl) {
        OpenNewPage newPage = new OpenNewPage(context);
        newPage.jumpToNewPage(newUrl);
    }


    public static void clearRedPointMessage(int type, long type_id) {
        ClearRedPointMessageRequest request = new ClearRedPointMessageRequest(type, type_id);
        // Both callbacks are empty, so the caller gets no result and failures have no effect.
        request.execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(MJException e) {

            }

            @Override
            protected void onSuccess(MJBaseRespRc entity) {

            }
        });
    }

    public static String createUserDefaultName(long defaultId) {
        // The id is appended as-is after the resource text, e.g. 123 gives that text followed by
        // "123"; the String overload appends "null" for a null id.
        return DeviceTool.getStringById(R.string.moji_friend) + defaultId;
    }

    public static String createUserDefaultName(String defaultId) {
        return DeviceTool.getStringById(R.string.moji_friend) + defaultId;
    }

    public static int getCityId() {
        return MJAreaManager.getLocationAreaRealId();
    }


    public static String getCityName() {
        String cityName = "";

        AreaInfo areaInfo = MJAreaManager.getLocationArea();
        if (areaInfo != null) {
            // Runs only when a located area exists; with none, the result stays the empty string.
            LocalCityDBHelper dbHelper = new LocalCityDBHelper(AppDelegate.getAppContext());

            cityName = dbHelper.getFullNameByCityId(areaInfo, 3);

            // When the database lookup gives null or empty, the area's own cityName is used
            // instead.
            if (TextUtils.isEmpty(cityName)) {
                cityName = areaInfo.cityName;
            }
        }
        return cityName;
    }


    public static String getPraiseNumberText(int count) {
        String praiseNumText = String.valueOf(count);
        // Counts above 999 are capped: 1000 gives "999+", 999 gives "999", and zero or negative
        // counts are shown as their plain number.
        if (count > 999) {
            praiseNumText = "999+";
        }
        return praiseNumText;
    }


    public static void jumpAuto(Context context, boolean isInnerUrl, String newUrl, String oldUrl) {
        // An inner URL opens the browser with oldUrl, and newUrl is used only for the OpenNewPage
        // route, so callers must pass both.
        if (isInnerUrl) {
            openBrowser(context, oldUrl);
        } else {
            openNewPage(context, newUrl);
        }
    }


    public static void jumpBrowser(Context context, String title, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);

        Bundle data = new Bundle();
        data.putString("target_url", url);
        data.putString("title", title);
        intent.putExtras(data);
        SecurityDialogActivity.open(context, intent);
    }


    public static void notifyPictureEvent(int select) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_FLOW_PICTURE_ST, String.valueOf(select));
    }


    public static void notifyPictureEvent(int select, int times) {
        // Posts select identical events, each carrying times as its value; e.g. select 3 and times
        // 2 posts "2" three times, and select of zero or less posts nothing.
        for (int i = 0; i < select; i++) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_FLOW_PICTURE_ST, String.valueOf(times));
        }
    }

    // 打开动态视频详情
    public static void openFeedVideoDetail(long feed_id, String feedUrl, int feedWidth, int feedHeight) {
        // The feed id, URL, width and height travel as named extras; start() performs the
        // navigation once they are all set.
        MJRouter.getInstance().build("feed/videoDetail").withLong("feeddetail_feed_id", feed_id).withString("feeddetail_feed_url", feedUrl).withInt("feeddetail_width", feedWidth).withInt("feeddetail_height", feedHeight).start();
    }

    public static void openPictureDetail(Activity activity, int targetPosition, ArrayList<ThumbPictureItem> list) {
        Intent intent = new Intent(activity, PictureDetailActivity.class);
        Bundle extras = new Bundle(5);
        extras.putParcelableArrayList("extra_data_thumb_picture_list", list);
        extras.putInt("extra_data_target_position", targetPosition);
        intent.putExtras(extras);
        activity.startActivity(intent);
        // Called right after startActivity so the slide-in animation applies to this transition.
        activity.overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
    }

}
