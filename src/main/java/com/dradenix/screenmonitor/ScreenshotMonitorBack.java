package com.dradenix.screenmonitor;

import android.view.View;

/**
 * A page that offers to share the screenshots taken while it is shown (ScreenMonitorManage).
 */
public interface ScreenshotMonitorBack {
    /** A screenshot was saved at path; heightType is ScreenMonitorManage.HEIGHT_FULL_SCREEN. */
    void hasScreenBitmap(String path, int heightType);

    /** The name the page's screenshots are counted under. */
    String getCaptureType();

    /** The view the page would capture itself, or null to use the screenshot as saved. */
    View contentView();
}
