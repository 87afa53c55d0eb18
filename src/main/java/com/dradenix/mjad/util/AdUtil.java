package com.dradenix.mjad.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.dradenix.badge.BadgeType;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;

/** Small helpers of the ad code: ad colours, ad pictures, the ad switches and fading views out. */
public final class AdUtil {
    private AdUtil() {
    }

    /** Ad logs go to the logger under this tag with the caller's tag in front. */
    public static void mjAdLog(String tag, String message) {
        MJLogger.d("mjad", tag + ": " + message);
    }

    /** Whether a slot shows ads at all: ads are for users without membership only. */
    public static boolean isNeedShowAd(AdCommonInterface.AdPosition position) {
        return position != null && !new ProcessPrefer().getIsVip();
    }

    /** Whether the user lets weather background ads show (the default). */
    public static boolean isUseAdBg() {
        return new MojiAdPreference().getUserOperateBg() == 0;
    }

    /**
     * Parses an ad colour (#RRGGBB or #AARRGGBB, the # may be missing); an empty or bad value is
     * transparent.
     */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        String value = color.trim();
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    /** Whether an ad colour leaves nothing to see: missing, bad, or fully transparent. */
    public static boolean isColorTransparent(String color) {
        return Color.alpha(parseColor(color)) == 0;
    }

    /**
     * Decodes an ad picture, scaled down by powers of two to about width x height (with
     * keepSmall, a picture smaller than that is never scaled up; it never is anyway). Null when the
     * file is missing or no picture.
     */
    public static Bitmap getBitmapByFile(File file, int width, int height, boolean keepSmall) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        if (width > 0 || height > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        } catch (OutOfMemoryError e) {
            MJLogger.e("AdUtil", e);
            return null;
        }
    }

    /** Fades a view out over duration milliseconds and leaves it gone. */
    public static void alphaToCloseView(final View view, long duration) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * A third party's ad carries its own mark in the top right corner: the close button is
     * pushed down below it. The app's own ads keep the button as it is.
     */
    public static void editCloseBtnPadding(AdCommon adCommon, View closeBtn) {
        if (adCommon == null || closeBtn == null) {
            return;
        }
        boolean thirdParty = adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY
                || adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY;
        int top = thirdParty ? DeviceTool.dp2px(12) : closeBtn.getPaddingTop();
        closeBtn.setPadding(closeBtn.getPaddingLeft(), top, closeBtn.getPaddingRight(), closeBtn.getPaddingBottom());
    }

    /** The badge an ad entry carries: the me page's menu entries show an ad's red dot; others none. */
    public static BadgeType getRedDotType(MojiAdPosition position) {
        if (position == null) {
            return null;
        }
        switch (position) {
            case POS_MY_PAGE_DYNAMIC_MENU:
            case POS_MY_PAGE_DYNAMIC_MENU_TWO:
            case POS_MY_PAGE_DYNAMIC_MENU_ENTERTAINMENT:
            case POS_MY_PAGE_DYNAMIC_MENU_RELAX:
            case POS_MY_PAGE_DYNAMIC_MENU_GAME:
            case POS_MY_PAGE_DYNAMIC_MENU_LOCAL:
                return BadgeType.MESSAGE_NUM_AD;
            default:
                return null;
        }
    }
}
