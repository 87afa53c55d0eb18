package com.dradenix.base;

/**
 * Marks the screens that watch the app going to the background and coming back.
 */
public interface ISwitchFrontAndBack {

    void onForeToBackground();

    void onBackToForeground();
}
