package com.dradenix.mjweather.weather.entity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

/**
 * The weather icons of the 15-day view, decoded once per resource and kept for every
 * page.
 */
public class Day15WeatherIconCache {
    public static final Day15WeatherIconCache INSTANCE = new Day15WeatherIconCache();
    private final SparseArray<Bitmap> icons = new SparseArray<>();

    private Day15WeatherIconCache() {
    }

    public synchronized Bitmap getDay15WeatherIcon(int resId, Resources resources) {
        Bitmap icon = icons.get(resId);
        if (icon == null || icon.isRecycled()) {
            icon = BitmapFactory.decodeResource(resources, resId);
            icons.put(resId, icon);
        }
        return icon;
    }
}
