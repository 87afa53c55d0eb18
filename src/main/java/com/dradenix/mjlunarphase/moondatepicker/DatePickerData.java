package com.dradenix.mjlunarphase.moondatepicker;

/** The instant the date picker points at, for which city, and whether it is the present. */
public class DatePickerData {

    public final long mSelectedTime;
    public final SimpleCityInfo mSimpleCityInfo;
    public final boolean isCurrentTime;

    public DatePickerData(long selectedTime, SimpleCityInfo simpleCityInfo, boolean isCurrentTime) {
        this.mSelectedTime = selectedTime;
        this.mSimpleCityInfo = simpleCityInfo;
        this.isCurrentTime = isCurrentTime;
    }
}
