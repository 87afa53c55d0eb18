package com.dradenix.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dradenix.widget.R;

/**
 * The cloud of the pull-to-refresh header; setWhitePicture switches it to its white look for
 * dark backgrounds.
 */
public class CloudLoadImageView extends AppCompatImageView {

    public CloudLoadImageView(Context context) {
        this(context, null);
    }

    public CloudLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.pull_refresh_cloud);
    }

    public void setWhitePicture() {
        setImageResource(R.drawable.pull_refresh_cloud_white);
    }
}
