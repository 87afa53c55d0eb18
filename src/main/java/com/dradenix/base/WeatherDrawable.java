package com.dradenix.base;

import androidx.annotation.DrawableRes;

/**
 * The icon of a weather condition code (0 clear, 1 cloudy, 2 overcast, 3 shower, 7-10 rain,
 * 13-17 snow, 18 fog, 20/29-31 dust, 32/35 dense fog, 45 haze ...). Clear, cloudy, shower and
 * flurry have their own night icons; an unknown code (such as 999) gets the "no data" icon.
 */
public class WeatherDrawable {

    private final int mIcon;

    public WeatherDrawable(int icon) {
        mIcon = icon;
    }

    @DrawableRes
    public int getWeatherDrawable(boolean isDay) {
        return getWeatherIconResourceId(mIcon, isDay);
    }

    @DrawableRes
    public static int getWeatherIconResourceId(int icon, boolean isDay) {
        if (!isDay) {
            switch (icon) {
                case 0:
                    return R.drawable.n0;
                case 1:
                    return R.drawable.n1;
                case 3:
                    return R.drawable.n3;
                case 13:
                    return R.drawable.n13;
                default:
                    break;
            }
        }
        switch (icon) {
            case 0:
                return R.drawable.w0;
            case 1:
                return R.drawable.w1;
            case 2:
                return R.drawable.w2;
            case 3:
                return R.drawable.w3;
            case 4:
                return R.drawable.w4;
            case 5:
                return R.drawable.w5;
            case 6:
                return R.drawable.w6;
            case 7:
                return R.drawable.w7;
            case 8:
                return R.drawable.w8;
            case 9:
                return R.drawable.w9;
            case 10:
            case 11:
            case 12:
                return R.drawable.w10;
            case 13:
                return R.drawable.w13;
            case 14:
                return R.drawable.w14;
            case 15:
                return R.drawable.w15;
            case 16:
                return R.drawable.w16;
            case 17:
                return R.drawable.w17;
            case 18:
                return R.drawable.w18;
            case 19:
                return R.drawable.w19;
            case 20:
                return R.drawable.w20;
            case 29:
                return R.drawable.w29;
            case 30:
                return R.drawable.w30;
            case 31:
                return R.drawable.w31;
            case 32:
                return R.drawable.w32;
            case 35:
                return R.drawable.w35;
            case 45:
            case 46:
                return R.drawable.w45;
            default:
                return R.drawable.w_na;
        }
    }
}
