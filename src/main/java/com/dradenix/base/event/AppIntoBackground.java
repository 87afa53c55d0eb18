package com.dradenix.base.event;

/**
 * Posted when the app goes to the background (mIsBackground true) or comes back to the front.
 */
public class AppIntoBackground {
    public final boolean mIsBackground;

    public AppIntoBackground(boolean isBackground) {
        mIsBackground = isBackground;
    }
}
