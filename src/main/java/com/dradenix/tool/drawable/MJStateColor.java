/*
 * Builds two-state colour lists and translucent drawables from raw colour values. The pressed
 * state gets the same RGB at a reduced alpha, and every other state gets the colour unchanged.
 * withAlpha and alphaToByte do the channel work for both statusColor overloads and for
 * getImageDrawable.
 */
package com.dradenix.tool.drawable;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;

import com.dradenix.tool.Utils;

/**
 * 可以带参数构造的ColorStateList，配合selector使用
 * 使用颜色值替代color id
 */
public class MJStateColor {
    /**
     * 构造ColorStateList
     *
     * @param colorValue 颜色值
     */
    public static ColorStateList statusColor(@ColorInt int colorValue) {
        return statusColor(colorValue, 0.7f);
    }

    /**
     * 构造ColorStateList
     *
     * @param colorValue 颜色值
     * @param alpha      透明度
     */
    public static ColorStateList statusColor(@ColorInt int colorValue, @FloatRange(from = 0, to = 1) float alpha) {
        // The original alpha of colorValue is replaced, not scaled. With the default 0.7, the
        // pressed alpha is (int)(0.7*255) = 178, truncated from 178.5.
        int[] colors = new int[]{
                withAlpha(colorValue, alphaToByte(alpha)),
                colorValue,
        };
        // A ColorStateList uses the first matching state set, and an empty set matches everything,
        // so the pressed entry must come first.
        int[][] states = new int[][]{
                new int[]{
                        android.R.attr.state_pressed
                },
                new int[]{

                }
        };
        return new ColorStateList(states, colors);
    }

    private static int withAlpha(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    private static int alphaToByte(@FloatRange(from = 0, to = 1) float alpha) {
        return (int) (alpha * 255);
    }

    /**
     * The alpha is set on a mutated drawable from Utils.getDrawable, so other users of the
     * resource keep their own alpha.
     */
    public static Drawable getImageDrawable(@FloatRange(from = 0, to = 1) float alphaFloat, @DrawableRes int imageRes) {
        Drawable drawable = Utils.getDrawable(imageRes).mutate();
        int alpha = alphaToByte(alphaFloat);
        drawable.setAlpha(alpha);
        return drawable;
    }
}
