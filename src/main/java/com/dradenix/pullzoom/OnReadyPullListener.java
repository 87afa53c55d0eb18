package com.dradenix.pullzoom;

/**
 * Tells PullZoomLayout whether its content is at its top, where a pull zooms the header.
 */
public interface OnReadyPullListener {
    boolean isReadyPull();
}
