package com.dradenix.mjweather.typhoon.newversion.presenter;

import android.content.Context;
import android.graphics.Color;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** How the typhoon page words and colours a track point: class colour, time, wind level, pressure, speed. */
public class TyphoonDataPresenter {

    /** Upper bounds, m/s, of the Beaufort levels 0 to 17; faster winds are level 18. */
    private static final double[] BEAUFORT_LIMITS = {0.3, 1.6, 3.4, 5.5, 8.0, 10.8, 13.9, 17.2, 20.8, 24.5, 28.5,
            32.7, 37.0, 41.5, 46.2, 51.0, 56.1, 61.3};

    private final Context context;

    public TyphoonDataPresenter(Context context) {
        this.context = context;
    }

    /** The colour of a strength class; an unknown or missing class is grey. */
    public int getTyphoonColor(String type) {
        if (type == null) {
            return Color.parseColor("#9B9B9B");
        }
        switch (type) {
            case "TD":
                return Color.parseColor("#2ED16C");
            case "TS":
                return Color.parseColor("#3B8BFF");
            case "STS":
                return Color.parseColor("#FFD02F");
            case "TY":
                return Color.parseColor("#FF9A2F");
            case "STY":
                return Color.parseColor("#FF52B6");
            case "SuperTY":
                return Color.parseColor("#E82828");
            default:
                return Color.parseColor("#9B9B9B");
        }
    }

    public String getTyphoonTime(long time) {
        return new SimpleDateFormat("MM月dd日HH时", Locale.CHINA).format(new Date(time));
    }

    /** The Beaufort level of a wind speed in m/s, as "12级". */
    public String getTyphoonLevel(double speed) {
        int level = 0;
        while (level < BEAUFORT_LIMITS.length && speed >= BEAUFORT_LIMITS[level]) {
            level++;
        }
        return level + "级";
    }

    public String getCenterWindDes(double speed) {
        return new DecimalFormat("0.#").format(speed) + "米/秒";
    }

    public String getCenterPressureDes(int mslp) {
        return mslp + "百帕";
    }

    public String gettWindSpeed(double moveSpeed) {
        return new DecimalFormat("0.#").format(moveSpeed) + "公里/小时";
    }
}
