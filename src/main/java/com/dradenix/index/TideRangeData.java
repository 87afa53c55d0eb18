package com.dradenix.index;

/** One high or low tide of a day: the day ("yyyy-MM-dd"), its time ("HH:mm") and height in cm. */
public class TideRangeData {
    public String dayDate;
    public String date;
    public int level;
}
