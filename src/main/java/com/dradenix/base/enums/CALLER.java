package com.dradenix.base.enums;

/**
 * Where a screen was opened from; passed by name under the "from" extra.
 */
public enum CALLER {
    CONDITION, SHORT, PUSH, FEED_BUBBLE, MAIN_PAGE, FEED_BACK, ACTIVITY, SHORT_TIME, UNKNOWN
}
