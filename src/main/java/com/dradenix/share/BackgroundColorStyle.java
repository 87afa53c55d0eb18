package com.dradenix.share;

import androidx.annotation.ColorRes;

/**
 * Background colour of the QR strip added under a share image.
 */
public enum BackgroundColorStyle {
    WHITE(R.color.share_bg_white),
    BLACK(R.color.share_bg_black),
    GRAY(R.color.share_bg_gray);

    @ColorRes
    public final int mColorId;

    BackgroundColorStyle(@ColorRes int colorId) {
        mColorId = colorId;
    }
}
