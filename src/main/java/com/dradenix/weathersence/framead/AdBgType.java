package com.dradenix.weathersence.framead;

/** Which background a static ad picture replaces: the sharp one or the blurred one. */
public enum AdBgType {
    NORMAL_BACKGROUND, BLUR_BACKGROUND, OLD_BACKGROUND, MASK_BACKGROUND
}
