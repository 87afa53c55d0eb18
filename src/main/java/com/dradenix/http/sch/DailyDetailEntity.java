package com.dradenix.http.sch;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * The almanac of a day.
 */
public class DailyDetailEntity extends MJBaseRespRc {
    public CalendarBean calendar;

    public static class CalendarBean {
        /** The day, as shown. */
        public String day;
        public int week_day;
        public String lunar_day;
        /** What the day suits, space-separated. */
        public String suitable;
        /** What the day does not suit, space-separated. */
        public String bogey;
    }
}
