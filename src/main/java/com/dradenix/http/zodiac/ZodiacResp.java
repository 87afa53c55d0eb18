package com.dradenix.http.zodiac;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** One sign's reading for a day (fortunes) or for the coming week (trends). */
public class ZodiacResp extends MJBaseRespRc {

    public ConstellationBean constellation;
    /** A line on the whole day, shown above the fortunes. */
    public String summary;
    public List<FortunesBean> fortunes;
    public List<TrendsBean> trends;
    /** Where the reading comes from; shown under the list when set. */
    public String source;

    public boolean isSuccess() {
        return OK();
    }

    public static class ConstellationBean {
        public int id;
        public String name;
        public String en_name;
        public String date;
        public String icon;
    }

    /** One side of the fortune (love, work, money...), with stars when has_level is 1. */
    public static class FortunesBean {
        public String name;
        public int has_level;
        public int level;
        public String desc;
    }

    /** One side's scores over the coming days, drawn as a curve in its colour. */
    public static class TrendsBean {
        public String name;
        public String color;
        public List<DayTrendBean> day_trend;

        public static class DayTrendBean {
            public long publish_time;
            public int score;
            /** Where the curve view put this day; set while drawing. */
            public transient int x;
        }
    }
}
