/*
 * Maps air-quality values to display resources: description strings, color and drawable resource
 * ids, raw ARGB color arrays and gradient drawables. Most methods take a level from 1 to 6, and
 * some also accept 0 or 7. Anything else falls back to a fixed resource. getAqiDescRes and
 * getAqiWrapValue instead take a raw AQI number and bucket it by range. getLocaleString uses
 * isComplexFont to decide whether to fetch a string under the zh-TW locale. No state is kept;
 * every method is a static lookup.
 */
package com.dradenix.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;

import java.util.Locale;

public class AqiValueProvider {

    /**
     * Returns the resolved text through Utils.getString, not a resource id, so the result is
     * already in whatever locale that call uses.
     */
    @Deprecated
    public static String getAqiDescRes(int aqi) {
        String aqiTitle;
        // Each range is inclusive at both ends and the first match wins, so boundaries go to the
        // lower bucket: 50 gives describe_1, 100 gives describe_2 and 401 gives describe_6. A
        // negative AQI matches no range and falls to the final else, which also gives describe_1.
        if (aqi >= 0 && aqi <= 50) {
            aqiTitle = Utils.getString(R.string.pm_describe_1);
        } else if (aqi >= 50 && aqi <= 100) {
            aqiTitle = Utils.getString(R.string.pm_describe_2);
        } else if (aqi >= 100 && aqi <= 200) {
            aqiTitle = Utils.getString(R.string.pm_describe_3);
        } else if (aqi >= 200 && aqi <= 300) {
            aqiTitle = Utils.getString(R.string.pm_describe_4);
        } else if (aqi >= 300 && aqi <= 400) {
            aqiTitle = Utils.getString(R.string.pm_describe_5);
        } else if (aqi >= 400) {
            aqiTitle = Utils.getString(R.string.pm_describe_6);
        } else {
            aqiTitle = Utils.getString(R.string.pm_describe_1);
        }
        return aqiTitle;
    }

    /**
     * Takes a level rather than a raw AQI. Any value outside 1 to 6, including 0 and 7, gets the
     * same description as level 1.
     */
    @StringRes
    public static int getIndexDescription(int value) {
        switch (value) {
            case 1:
                return R.string.pm_describe_1;
            case 2:
                return R.string.pm_describe_2;
            case 3:
                return R.string.pm_describe_3;
            case 4:
                return R.string.pm_describe_4;
            case 5:
                return R.string.pm_describe_5;
            case 6:
                return R.string.pm_describe_6;
            default:
                return R.string.pm_describe_1;
        }
    }

    /**
     * Level 0 has its own invalid color, separate from the "other" color used for every remaining
     * value such as 7 or -1. getAQIRangeDrawable inherits this split.
     */
    @ColorRes
    public static int getIndexColor(int value) {
        switch (value) {
            case 1:
                return R.color.aqi_main_best;
            case 2:
                return R.color.aqi_main_good;
            case 3:
                return R.color.aqi_main_mild;
            case 4:
                return R.color.aqi_main_moderate;
            case 5:
                return R.color.aqi_main_severe;
            case 6:
                return R.color.aqi_main_bad;
            case 0:
                return R.color.aqi_main_invalid;
            default:
                return R.color.aqi_main_other;
        }
    }

    /**
     * Unlike most lookups here, level 7 has its own background. Level 0 and any other value reuse
     * the level 1 background.
     */
    @DrawableRes
    public static int getIndexBg(int value) {
        switch (value) {
            case 1:
                return R.drawable.notif_level1;
            case 2:
                return R.drawable.notif_level2;
            case 3:
                return R.drawable.notif_level3;
            case 4:
                return R.drawable.notif_level4;
            case 5:
                return R.drawable.notif_level5;
            case 6:
                return R.drawable.notif_level6;
            case 7:
                return R.drawable.notif_level7;
            default:
                return R.drawable.notif_level1;
        }
    }

    /**
     * Every value outside 1 to 6, including 0, gets bk_level_7, so the seventh marker doubles as
     * the fallback.
     */
    @DrawableRes
    public static int getIndexMarkerBackground(int value) {
        int mapMarker;
        switch (value) {
            case 1: {
                mapMarker = R.drawable.bk_level_1;
                break;
            }
            case 2: {
                mapMarker = R.drawable.bk_level_2;
                break;
            }
            case 3: {
                mapMarker = R.drawable.bk_level_3;
                break;
            }
            case 4: {
                mapMarker = R.drawable.bk_level_4;
                break;
            }
            case 5: {
                mapMarker = R.drawable.bk_level_5;
                break;
            }
            case 6: {
                mapMarker = R.drawable.bk_level_6;
                break;
            }
            default: {
                mapMarker = R.drawable.bk_level_7;
            }
        }
        return mapMarker;
    }

    /**
     * Level 0 and any value outside 0 to 6 share the invalid bubble.
     */
    @DrawableRes
    public static int getBubbleDrawbleRes(int level) {
        switch (level) {
            case 0:
                return R.drawable.aqi_bubble_invalid;
            case 1:
                return R.drawable.aqi_bubble_best;
            case 2:
                return R.drawable.aqi_bubble_good;
            case 3:
                return R.drawable.aqi_bubble_mild;
            case 4:
                return R.drawable.aqi_bubble_moderate;
            case 5:
                return R.drawable.aqi_bubble_severe;
            case 6:
                return R.drawable.aqi_bubble_bad;
            default:
                return R.drawable.aqi_bubble_invalid;
        }
    }

    /**
     * Levels outside 1 to 6, including 0, get the aqi_main_other drawable.
     */
    public static int getAQIDrawable(int value) {
        switch (value) {
            case 1:
                return R.drawable.aqi_main_best;
            case 2:
                return R.drawable.aqi_main_good;
            case 3:
                return R.drawable.aqi_main_mild;
            case 4:
                return R.drawable.aqi_main_moderate;
            case 5:
                return R.drawable.aqi_main_severe;
            case 6:
                return R.drawable.aqi_main_bad;
            default:
                return R.drawable.aqi_main_other;
        }
    }

    /**
     * Same mapping as getAQIDrawable but with the round variants, including the round "other"
     * fallback.
     */
    public static int getAQIDrawableRound(int value) {
        switch (value) {
            case 1:
                return R.drawable.aqi_main_best_round;
            case 2:
                return R.drawable.aqi_main_good_round;
            case 3:
                return R.drawable.aqi_main_mild_round;
            case 4:
                return R.drawable.aqi_main_moderate_round;
            case 5:
                return R.drawable.aqi_main_severe_round;
            case 6:
                return R.drawable.aqi_main_bad_round;
            default:
                return R.drawable.aqi_main_other_round;
        }
    }

    /**
     * Levels are grouped onto shared icons: 1 and 2 share one, 3 and 4 share one, 5 has its own,
     * and 6 and 7 share one. Any other value, such as 0, leaves the switch and gets the icon for
     * levels 1 and 2 from the final return.
     */
    public static int getSimpleIcon(int value) {
        switch (value) {
            case 1:
            case 2:
                return R.drawable.simple_aqi_level_1_2;
            case 3:
            case 4:
                return R.drawable.simple_aqi_level_3_4;
            case 5:
                return R.drawable.simple_aqi_level_5;
            case 6:
            case 7:
                return R.drawable.simple_aqi_level_6;
        }
        return R.drawable.simple_aqi_level_1_2;
    }

    /**
     * Levels 1 to 6 get the 30p variants. The fallback is the plain aqi_main_other drawable, not a
     * 30p one.
     */
    public static int getAQIDrawable30p(int value) {
        switch (value) {
            case 1:
                return R.drawable.aqi_main_best_30p;
            case 2:
                return R.drawable.aqi_main_good_30p;
            case 3:
                return R.drawable.aqi_main_mild_30p;
            case 4:
                return R.drawable.aqi_main_moderate_30p;
            case 5:
                return R.drawable.aqi_main_severe_30p;
            case 6:
                return R.drawable.aqi_main_bad_30p;
            default:
                return R.drawable.aqi_main_other;
        }
    }

    /**
     * @param grade 表示的是空气指数的等级
     * @description 根据不同的等级返回不同的标题栏背景颜色
     */
    @ColorRes
    public static int getTitleBarBgColor(int grade) {
        // Grade 0 and any value outside 1 to 6 reuse the start color for the best grade.
        switch (grade) {
            case 1:
                return R.color.aqi_best_color_start;
            case 2:
                return R.color.aqi_good_color_start;
            case 3:
                return R.color.aqi_mild_color_start;
            case 4:
                return R.color.aqi_moderate_color_start;
            case 5:
                return R.color.aqi_severe_color_start;
            case 6:
                return R.color.aqi_bad_color_start;
            default:
                return R.color.aqi_best_color_start;
        }
    }

    /**
     * 返回AQI所在区间的上限值
     */
    public static int getAqiWrapValue(int aqi) {
        int wrapValue;
        // Ranges are inclusive and the first match wins, so 50 gives 50, 51 gives 100, 400 gives
        // 400 and 401 gives 500. A negative AQI fails every range check and also gets 500.
        if (aqi >= 0 && aqi <= 50) {
            wrapValue = 50;
        } else if (aqi >= 50 && aqi <= 100) {
            wrapValue = 100;
        } else if (aqi >= 100 && aqi <= 200) {
            wrapValue = 200;
        } else if (aqi >= 200 && aqi <= 300) {
            wrapValue = 300;
        } else if (aqi >= 300 && aqi <= 400) {
            wrapValue = 400;
        } else {
            wrapValue = 500;
        }
        return wrapValue;
    }

    /**
     * 根据AQI等级获取波浪视图的颜色（和AQI的颜色渐变色对应）
     */
    public static int[] getWaveViewColor(int aqiValue) {

        // Each array holds four ints: two ARGB literals, the resolved end color of that level's
        // gradient from DeviceTool, and a fourth literal. A new array is allocated on every call,
        // so a caller can change its copy without affecting others. Unknown levels return the same
        // contents as level 1.
        switch (aqiValue) {
            case 1:
                return new int[]{0xFF56C68E, 0xFFC6FFE7, DeviceTool.getColorById(R.color.aqi_best_color_end), 0x8056C68E};
            case 2:
                return new int[]{0xFFFDDF59, 0xFFFAC166, DeviceTool.getColorById(R.color.aqi_good_color_end), 0x80FDDF59};
            case 3:
                return new int[]{0xFFFFB758, 0xFFFF9F5E, DeviceTool.getColorById(R.color.aqi_mild_color_end), 0x80FFB758};
            case 4:
                return new int[]{0xFFFF7676, 0xFFFE4B4B, DeviceTool.getColorById(R.color.aqi_moderate_color_end), 0x80FF7676};
            case 5:
                return new int[]{0xFFB461EB, 0xFF8C389C, DeviceTool.getColorById(R.color.aqi_severe_color_end), 0x80B461EB};
            case 6:
                return new int[]{0xFFB72A81, 0xFF841157, DeviceTool.getColorById(R.color.aqi_bad_color_end), 0x80B72A81};
        }
        return new int[]{0xFF56C68E, 0xFFC6FFE7, DeviceTool.getColorById(R.color.aqi_best_color_end), 0x8056C68E};
    }

    @DrawableRes
    public static int getGradientBackground(int value) {
        // Level 0 is listed explicitly but maps to the same best-level background as the default.
        switch (value) {
            case 1:
                return R.drawable.aqi_gradient_background_best;
            case 2:
                return R.drawable.aqi_gradient_background_good;
            case 3:
                return R.drawable.aqi_gradient_background_mild;
            case 4:
                return R.drawable.aqi_gradient_background_moderate;
            case 5:
                return R.drawable.aqi_gradient_background_severe;
            case 6:
                return R.drawable.aqi_gradient_background_bad;
            case 0:
                return R.drawable.aqi_gradient_background_best;
            default:
                return R.drawable.aqi_gradient_background_best;
        }
    }

    /**
     * Returns ARGB color ints, not resource ids, so no Context is needed to use them. Any level
     * outside 1 to 6 gets the level 1 color.
     */
    public static int getAQIRoundBGColor(int value) {
        switch (value) {
            case 1:
                return 0xFF51CFA5;
            case 2:
                return 0xFFFFC300;
            case 3:
                return 0xFFFF9900;
            case 4:
                return 0xFFED5A58;
            case 5:
                return 0xFFA053B0;
            case 6:
                return 0xFFA11D6E;
        }
        return 0xFF51CFA5;

    }

    @DrawableRes
    public static int getAQIRoundCornerBG(int value) {
        // Any level outside 1 to 6 falls through to the level 1 rounded background.
        switch (value) {
            case 1:
                return R.drawable.aqi_level_1_round;
            case 2:
                return R.drawable.aqi_level_2_round;
            case 3:
                return R.drawable.aqi_level_3_round;
            case 4:
                return R.drawable.aqi_level_4_round;
            case 5:
                return R.drawable.aqi_level_5_round;
            case 6:
                return R.drawable.aqi_level_6_round;
        }
        return R.drawable.aqi_level_1_round;
    }

    @DrawableRes
    public static int getAqiCircleBG(int aqiValue) {
        // Any value outside 1 to 6 falls through to the level 1 circle.
        switch (aqiValue) {
            case 1:
                return R.drawable.aqi_level_1_circle;
            case 2:
                return R.drawable.aqi_level_2_circle;
            case 3:
                return R.drawable.aqi_level_3_circle;
            case 4:
                return R.drawable.aqi_level_4_circle;
            case 5:
                return R.drawable.aqi_level_5_circle;
            case 6:
                return R.drawable.aqi_level_6_circle;
        }
        return R.drawable.aqi_level_1_circle;
    }

    @DrawableRes
    public static int getWidgetAqiWidget(int value) {
        // Levels 0 to 6 each have their own widget background. Every other value, such as 7 or -1,
        // gets widget_aqi_bg_7.
        switch (value) {
            case 0:
                return R.drawable.widget_aqi_bg_0;
            case 1:
                return R.drawable.widget_aqi_bg_1;
            case 2:
                return R.drawable.widget_aqi_bg_2;
            case 3:
                return R.drawable.widget_aqi_bg_3;
            case 4:
                return R.drawable.widget_aqi_bg_4;
            case 5:
                return R.drawable.widget_aqi_bg_5;
            case 6:
                return R.drawable.widget_aqi_bg_6;
        }
        return R.drawable.widget_aqi_bg_7;
    }

    public static Drawable getAQIRangeDrawable(Context context, int start, int end, float radius) {
        // start and end are levels, not AQI numbers. They pass through getIndexColor, so 0 yields
        // the invalid color and out-of-range values yield the "other" color. The resulting
        // gradient runs left to right, and the radius rounds all four corners.
        int startColor = ContextCompat.getColor(context, AqiValueProvider.getIndexColor(start));
        int endColor = ContextCompat.getColor(context, AqiValueProvider.getIndexColor(end));
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, endColor});
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    public static String getLocaleString(int res) {
        // The string is first fetched under the current locale. That value is returned unchanged
        // when the language is not traditional Chinese, and also when the zh-TW lookup throws,
        // because the catch only logs.
        String str = DeviceTool.getStringById(res);
        if (!isComplexFont()) {
            return str;
        }
        Context context = AppDelegate.getAppContext();
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // The current locale is saved so the finally block can restore it.
        Locale savedLocale = config.locale;
        try {
            Locale locale = new Locale("zh", "TW");
            // On API 17 and above, a copied Configuration builds a separate context, so the shared
            // Resources is not changed for the lookup. Older versions temporarily switch the
            // shared configuration to zh-TW.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Configuration conf1 = new Configuration(context.getResources().getConfiguration());
                conf1.setLocale(locale);
                Context context2 = context.createConfigurationContext(conf1);
                str = context2.getText(res).toString();
            } else {
                config.locale = locale;// 语言
                resources.updateConfiguration(config, null);
                str = resources.getString(res);
            }

        } catch (Exception e) {
            MJLogger.e("getLocaleString", "get string error");
        } finally {
            // The saved locale is restored on every path, including after an exception, so the
            // rest of the app does not stay on zh-TW. On the newer path this simply re-applies the
            // unchanged locale.
            config.locale = savedLocale;
            resources.updateConfiguration(config, null);
        }

        return str;
    }

    /**
     * 是否是繁体语言
     */
    public static boolean isComplexFont() {
        // Only the HK and TW settings count as traditional Chinese; every other language returns
        // false.
        ELanguage language = SettingCenter.getInstance().getCurrentLanguage();
        if (language == ELanguage.HK || language == ELanguage.TW) {
            return true;
        } else {
            return false;
        }
    }

    public static final String foramtAqiLevelDesc(String levelDesc) {
        // replace removes every occurrence of the substring, not only a trailing one. The contains
        // check only skips the replace when the substring is absent. A null levelDesc throws a
        // NullPointerException.
        if (levelDesc.contains("污染")) {
            return levelDesc.replace("污染", "");
        }
        return levelDesc;
    }

    /**
     * 根据描述获取缩写（如：轻度污染=>轻度）
     */
    public static String getAQIBrifDescriptionFromDescription(Context context, String levelDesc) {
        // Stripping the pollution word is tried first. If the extreme-pollution text also contains
        // str_polution, this branch handles it and the mapping to str_very_bad is never reached.
        if (levelDesc.contains(context.getResources().getString(R.string.str_polution))) {
            levelDesc = levelDesc.replace(context.getResources().getString(R.string.str_polution), "");
        } else if (levelDesc.equals(context.getResources().getString(R.string.str_extream_polution))) {
            levelDesc = context.getResources().getString(R.string.str_very_bad);
        }
        return levelDesc;
    }
}
