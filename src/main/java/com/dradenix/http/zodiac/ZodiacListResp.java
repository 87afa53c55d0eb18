package com.dradenix.http.zodiac;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** The day's fortunes of the twelve signs, under a title. */
public class ZodiacListResp extends MJBaseRespRc {

    public String title;
    public List<FortunesBean> fortunes;

    /** One sign's fortune of the day. */
    public static class FortunesBean {
        public int id;
        public String name;
        public String date;
        public String level_name;
        /** 1 when level (stars, 0..5) is given. */
        public int has_level;
        public int level;
    }
}
