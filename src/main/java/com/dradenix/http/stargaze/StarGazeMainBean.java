package com.dradenix.http.stargaze;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** A city's star gazing forecast: tonight's summary, the hourly index and the trend picture. Code -2: no data for the city. */
public class StarGazeMainBean extends MJBaseRespRc {

    /** Tonight's star gazing summary. */
    public String desc;
    /** 1 when the user is subscribed to this city's star gazing reminder. */
    public int is_sub;
    /** Picture of the days ahead, or empty. */
    public String image;
    public List<StarHour> hours;

    /** One hour of the night. */
    public static class StarHour {
        /** Milliseconds. */
        public long time;
        /** 0 to 100. */
        public int index;
        public String level;
    }
}
