package com.dradenix.mjweather.ipc.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.List;
import java.util.Locale;

/** Small helpers of the community and video pages: counts, durations, comment text, screen size. */
public class GlobalUtils {

    /** A count as shown: up to 9999 as it is, then in units of ten thousand with one decimal ("1.2万"). */
    public static String calculateNumberResult(long count) {
        if (count < 10000) {
            return String.valueOf(Math.max(count, 0));
        }
        return String.format(Locale.ROOT, "%.1f万", count / 10000.0);
    }

    /** A duration in seconds as minutes and seconds ("03:07"). */
    public static String timeFormat2MMss(long seconds) {
        long s = Math.max(seconds, 0);
        return String.format(Locale.ROOT, "%02d:%02d", s / 60, s % 60);
    }

    /**
     * A comment's text with its emotion codes drawn (EmojiUtils); the users it mentions stand in
     * the text as "@name". type tells a video (1) from a picture (2) comment.
     */
    public static SpannableString parseComment(Context context, String comment, List<?> referUsers, int type) {
        return EmojiUtils.getEmojiText(context, comment);
    }

    /** The whole screen's height, system bars included, read anew each time. */
    public static int getScreenHeightWithoutCache(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /** Opens the QQ group of the key in the QQ app; false when no app takes it. */
    public static boolean joinQQGroup(Context context, String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
