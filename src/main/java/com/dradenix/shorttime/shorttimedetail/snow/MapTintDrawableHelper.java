package com.dradenix.shorttime.shorttimedetail.snow;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.dradenix.shorttime.R;

/**
 * Tints the map tool icons: the selected colour in the selected state, the normal colour
 * otherwise. The tint goes on the resource's shared drawable state, so the tool views that show
 * the icon take it too.
 */
public class MapTintDrawableHelper {

    public static Drawable makeDrawable(Context context, @DrawableRes int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) {
            return null;
        }
        ColorStateList tint = new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{ContextCompat.getColor(context, R.color.short_map_tool_selected),
                        ContextCompat.getColor(context, R.color.short_map_tool_normal)});
        DrawableCompat.setTintList(drawable, tint);
        return drawable;
    }
}
