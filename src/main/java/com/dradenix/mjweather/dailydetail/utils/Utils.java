/*
 * Holds small helpers: a numeric-string check and the sunglow timing rules. The title and type
 * both compare the current time against a window that runs from 30 minutes after sunrise to 30
 * minutes after sunset.
 */
package com.dradenix.mjweather.dailydetail.utils;

import com.dradenix.weatherprovider.data.ForecastDayList;

import java.util.regex.Pattern;

public class Utils {
    /**
     * Accepts an optional minus sign, optional digits, an optional dot and at least one final
     * digit. "-1.5", ".5" and "3" match; "1.", "+1" and "" do not.
     */
    public static boolean isNumber(String string) {
        Pattern pattern = Pattern.compile("-?[0-9]*\\.?[0-9]+");
        return pattern.matcher(string).matches();
    }

    public static String getSunglowShowTitle(ForecastDayList.ForecastDay todayForecast) {
        String title;
        // Both ends are shifted by +30 minutes. With sunrise 6:00 and sunset 18:00 the window is
        // (6:30, 18:30]: at 12:00 the evening title is shown, at 19:00 the next-morning title, and
        // at 5:00 today's morning title.
        if (isTimeBetweenNoIncludeBegin(getTimeForSunglow(todayForecast.mSunRise, true), getTimeForSunglow(todayForecast.mSunSet, true), System.currentTimeMillis())) {
            title = "今日晚霞预报";
        } else if (System.currentTimeMillis() > getTimeForSunglow(todayForecast.mSunRise, true)) {
            title = "明日朝霞预报";
        } else {
            title = "今日朝霞预报";
        }
        return title;
    }

    public static int getSunglowShowType(ForecastDayList.ForecastDay todayForecast) {

        // Returns 2 in exactly the case where the title is the evening one, and 1 otherwise.
        if (isTimeBetweenNoIncludeBegin(getTimeForSunglow(todayForecast.mSunRise, true), getTimeForSunglow(todayForecast.mSunSet, true), System.currentTimeMillis())) {
            return 2;
        }
        return 1;
    }


    /**
     * 获取可观看朝夕霞时间
     *
     * @param CurpairSunRise true: +30min  false: -30min
     */
    public static long getTimeForSunglow(Long timeSun, Boolean CurpairSunRise) {
        // 30 minutes is 1,800,000 ms. A null timeSun or flag throws NullPointerException on
        // unboxing.
        return CurpairSunRise ? timeSun + 1000 * 60 * 30 : timeSun - 1000 * 60 * 30;
    }

    public static boolean isTimeBetweenNoIncludeBegin(long begin, long end, long openTime) {
        // The begin time is excluded and the end time included, so openTime equal to begin returns
        // false.
        if (openTime > begin && openTime <= end) {
            return true;
        }
        return false;
    }
}
