package com.dradenix.mjweather.weather.entity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

/**
 * The weather icons of the 15-day view, made into bitmaps once per resource and kept for every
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
            if (icon == null) {
                // Icons drawn as XML drawables are rendered at their intrinsic size.
                Drawable drawable = resources.getDrawable(resId, null);
                icon = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, icon.getWidth(), icon.getHeight());
                drawable.draw(new Canvas(icon));
            }
            icons.put(resId, icon);
        }
        return icon;
    }
}
