package com.dradenix.http.index;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** The tides of the coming days at a place: per day its date, base height and tides. */
public class TideBriefResp extends MJBaseRespRc {

    public List<Day> days;

    public static class Day {
        /** "yyyy-MM-dd" */
        public String date;
        public int baseline;
        public List<Tide> tides;
    }

    public static class Tide {
        /** "HH:mm" */
        public String time;
        /** cm */
        public int height;
    }
}
