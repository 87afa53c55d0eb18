package com.dradenix.mjad.enumdata;

/**
 * Who fills an ad slot: the app's own ad record, a third party's API, a third party's SDK, or
 * nobody (the slot stays empty).
 */
public enum MojiAdPositionStat {
    AD_SELF_PRIORITY,
    AD_THIRD_API_PRIORITY,
    AD_THIRD_SDK_PRIORITY,
    AD_UNAVAILABLE
}
