package com.dradenix.weathersence.framead;

import android.graphics.RectF;

import java.util.List;

/** One layer of a frame ad: its frame pictures in order and where on the screen (pixels) they go. */
@Deprecated
public class AdAnimationLayer {
    public List<String> mPaths;
    public RectF mRectF;
    /** Whether the frames loop. */
    public boolean isRepet;

    public AdAnimationLayer(List<String> paths, RectF rectF) {
        mPaths = paths;
        mRectF = rectF;
    }
}
