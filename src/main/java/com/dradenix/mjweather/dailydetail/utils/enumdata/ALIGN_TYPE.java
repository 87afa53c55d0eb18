package com.dradenix.mjweather.dailydetail.utils.enumdata;

/**
 * Which point of a text's box is placed at the given position.
 */
public enum ALIGN_TYPE {
    CENTER_BOTTOM,
    RIGHT_BOTTOM
}
