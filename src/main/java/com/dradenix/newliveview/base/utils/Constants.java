package com.dradenix.newliveview.base.utils;

import com.dradenix.tool.DeviceTool;

/**
 * Sizes shared by the live-view waterfalls.
 */
public class Constants {
    /** The address row of a waterfall picture keeps this height when the picture has no address. */
    public static final int WATERFALL_ADDRESS_HEIGHT_FOR_EMPTY = DeviceTool.dp2px(8f);
}
