/*
 * Routes a jump request by its URL type. processJump passes TYPE_H5 requests to jumpByType, which
 * uses the source code to choose the target. Source TYPE_H5 opens the "web/activity" route with
 * the URL, and source TYPE_NATIVE sends an ACTION_VIEW intent through SecurityDialogActivity. A
 * TYPE_NATIVE URL type goes to OpenNewPage instead, and TYPE_SDK only logs a warning. Any other
 * type or source does nothing.
 */
package com.dradenix.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dradenix.open.OpenNewPage;
import com.dradenix.router.SecurityDialogActivity;
import com.dradenix.router.SecurityPostcard;
import com.dradenix.router.SecurityRouter;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

public class EventJumpTool {
    private static final String TAG = "EventJumpTool";
    /**
     * h5
     */
    public static final int TYPE_H5 = 1;
    /**
     * deeplink
     */
    public static final int TYPE_NATIVE = 2;
    /**
     * sdklink
     */
    public static final int TYPE_SDK = 3;

    /**
     * 根据的类型跳转至详细子类，比如TYPE_H5，子类型可以跳转至京东等
     *
     * @param type
     * @param sourceUrl
     */
    private static void jumpByType(int type, String sourceUrl) {
        switch (type) {
            case TYPE_H5:
                SecurityPostcard post = SecurityRouter.getInstance().build("web/activity");
                String[] splitUrl;
                // Splits off a trailing stat index. "pagestat_mj_index5" gives ["page", "5"], so
                // the target becomes "page" and stat_index is "5". If the marker appears twice,
                // split gives three parts. For "pagestat_mj_index", split drops the trailing empty
                // string and gives one part. In either case the URL is passed through unchanged.
                if (!TextUtils.isEmpty(sourceUrl) && sourceUrl.contains("stat_mj_index") && (splitUrl = sourceUrl.split("stat_mj_index")).length == 2) {
                    sourceUrl = splitUrl[0];
                    post.withString("stat_index", splitUrl[1]);
                }
                post.withString("target_url", sourceUrl);
                post.start();
                break;
            case TYPE_NATIVE:
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(sourceUrl));
                    SecurityDialogActivity.open(AppDelegate.getAppContext(), intent);
                } catch (ActivityNotFoundException e) {
                    // When no activity can handle the URI, the failure is only logged and the jump
                    // is dropped.
                    MJLogger.e(TAG, "jumpH5: " + e.getMessage());
                }
                break;

        }
    }


    /**
     * 跳原生 or 跳H5
     *
     * @param urlType
     * @param source
     * @param url
     */
    public static void processJump(int urlType, int source, String url) {
        // Type 0 returns at once, which ends the same way as any unlisted type reaching the empty
        // default.
        if (urlType == 0) {
            return;
        }

        switch (urlType) {
            case TYPE_H5:
                jumpByType(source, url);
                break;
            case TYPE_NATIVE:
                jumpToNewPage2(url);
                break;
            case TYPE_SDK:
                logUnsupportedJump(source, url);
                break;
            default:

                break;
        }
    }

    /**
     * Only logs: source TYPE_H5 and TYPE_SDK each get a warning, and any other source is silent.
     */
    private static void logUnsupportedJump(int source, String url) {
        switch (source) {
            case TYPE_H5:
                MJLogger.w(TAG, "not support JD skip");
                break;
            case TYPE_SDK:
                MJLogger.w(TAG, "not support DiDi skip");
                break;

        }
    }

    private static void jumpToNewPage2(String targetUrl) {
        new OpenNewPage(AppDelegate.getAppContext()).jumpToNewPage(targetUrl);
    }
}
