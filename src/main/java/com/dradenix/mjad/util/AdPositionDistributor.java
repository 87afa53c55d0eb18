package com.dradenix.mjad.util;

import com.dradenix.tool.DeviceTool;

/** Sizes the ad slots ask third parties for. */
public final class AdPositionDistributor {
    private AdPositionDistributor() {
    }

    /** The splash picture size for this screen: its width and height in pixels, portrait. */
    public static int[] getSplashParamsByScreenSize() {
        int width = DeviceTool.getScreenWidth();
        int height = DeviceTool.getScreenHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        return new int[]{Math.min(width, height), Math.max(width, height)};
    }
}
