/*
 * Rounds all four corners through RoundCornerImageView's unchanged clip path, with its 4 dp
 * default radius until setRadius is called; each constructor only passes its arguments on.
 */
package com.dradenix.imageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rounded picture of the waterfall and card lists.
 */
public class FourCornerImageView extends RoundCornerImageView {

    public FourCornerImageView(Context context) {
        super(context);
    }

    public FourCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FourCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
