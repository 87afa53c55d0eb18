package com.dradenix.mjad.enumdata;

/**
 * Why an ad view went away: the user closed it, its request failed, it could not be shown, or
 * it was hidden in the normal course (no ad for the slot).
 */
public enum MojiAdGoneType {
    GONE_WITH_CLICK_CLOSE,
    GONE_WITH_NET_ERROR,
    GONE_WITH_SHOW_ERROR,
    GONE_WITH_NORMAL
}
