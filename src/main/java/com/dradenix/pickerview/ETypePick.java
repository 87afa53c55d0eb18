package com.dradenix.pickerview;

/**
 * What a time picker lets the user choose.
 */
public enum ETypePick {
    YEAR_MONTH_DAY, HOURS_MINS
}
