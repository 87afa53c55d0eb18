package com.dradenix.prelollipop;

import android.os.Bundle;

/**
 * Where the tapped thumbnail was on screen, handed from the launching screen to the opened one
 * through the intent extras.
 */
public class TransitionData {
    static final String EXTRA_LEFT = "prelollipop_thumb_left";
    static final String EXTRA_TOP = "prelollipop_thumb_top";
    static final String EXTRA_WIDTH = "prelollipop_thumb_width";
    static final String EXTRA_HEIGHT = "prelollipop_thumb_height";
    static final String EXTRA_RATIO = "prelollipop_thumb_ratio";
    static final String EXTRA_URL = "prelollipop_thumb_url";

    final int left;
    final int top;
    final int width;
    final int height;
    final String url;
    private final float ratio;

    public TransitionData(Bundle extras) {
        Bundle b = extras == null ? new Bundle() : extras;
        left = b.getInt(EXTRA_LEFT);
        top = b.getInt(EXTRA_TOP);
        width = b.getInt(EXTRA_WIDTH);
        height = b.getInt(EXTRA_HEIGHT);
        url = b.getString(EXTRA_URL);
        ratio = b.getFloat(EXTRA_RATIO, height > 0 ? width / (float) height : 0f);
    }

    /** Width over height of the thumbnail (0 when unknown). */
    public float getThumbnailRatio() {
        return ratio;
    }
}
