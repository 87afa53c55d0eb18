package com.dradenix.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dradenix.widget.R;

/**
 * The sun of the pull-to-refresh header; setWhitePicture switches it to its white look for
 * dark backgrounds.
 */
public class SunLoadImageView extends AppCompatImageView {

    public SunLoadImageView(Context context) {
        this(context, null);
    }

    public SunLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.pull_refresh_sun);
    }

    public void setWhitePicture() {
        setImageResource(R.drawable.pull_refresh_sun_white);
    }
}
