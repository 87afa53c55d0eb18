package com.dradenix.index;

import java.util.ArrayList;

/** A day's tides in their order, and the height (cm) the tide curve is drawn around. */
public class DailyTideBriefInfo {
    public ArrayList<TideRangeData> tideRanges = new ArrayList<>();
    public int baseline;
}
