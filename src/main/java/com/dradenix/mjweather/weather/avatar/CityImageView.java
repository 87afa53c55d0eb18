/*
 * An ImageView that carries an AreaInfo and re-lays itself out whenever its tag changes.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dradenix.common.area.AreaInfo;

public class CityImageView extends ImageView {
    public AreaInfo mInfo;

    public CityImageView(Context context) {
        super(context);
    }

    public CityImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CityImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        // Parents in this package position children from their tags, so a new tag needs a new
        // layout pass to take effect.
        requestLayout();
    }
}
