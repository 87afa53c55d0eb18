package com.dradenix.viewcontrol;

/**
 * A piece of a screen that builds its own view and is released with its host.
 */
public interface IViewControl {
    void onDestroy();
}
