package com.dradenix.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.dradenix.newliveview.home.view.ZoomImageView;

/**
 * The zoomable picture of the image previews: pinch or double tap to zoom, drag to pan. The
 * zooming itself is ZoomImageView's.
 */
public class TouchImageView extends ZoomImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
