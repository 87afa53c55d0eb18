package com.dradenix.http.sch;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * The detail of a forecast day: almanac, typhoons, star gazing, sunglow, and which cards to
 * show (40-day, tide, moon, traffic limit).
 */
public class DailyDetailBean extends MJBaseRespRc {
    public Almanac almanac;
    public TyphoonGroup typhoon;
    public Star star;
    public Glow glow;
    public Show wf40;
    public Show tide;
    public Show moon;
    public Show limitNO;
    /** Where the data comes from, shown at the bottom. */
    public String source;
    public Constellation constellation;

    /** A card that shows when show is 1. */
    public static class Show {
        public int show;
    }

    public static class Almanac {
        public String lunarDay;
        public String suitable;
        public String bogey;
    }

    public static class TyphoonGroup {
        public List<Typhoon> tyList;
    }

    public static class Typhoon {
        public String tyName;
        public String draf;
    }

    public static class Star {
        public String indexStr;
    }

    public static class Glow {
        /** Probability, in percent. */
        public int pr;
        /** Quality, in percent. */
        public int qlt;
    }

    /** The day's fortunes of the zodiac signs, under a title. */
    public static class Constellation {
        public String title;
        public List<com.dradenix.http.zodiac.ZodiacListResp.FortunesBean> fortunes;
    }
}
