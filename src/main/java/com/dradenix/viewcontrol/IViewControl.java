package com.dradenix.viewcontrol;

/**
 * A piece of a screen that builds its own view and is released with its host.
 */
public interface IViewControl {
    void onDestroy();

    /** The host screen is paused; nothing to do by default. */
    default void onPause() {
    }

    /** The host screen is resumed; nothing to do by default. */
    default void onResume() {
    }
}
