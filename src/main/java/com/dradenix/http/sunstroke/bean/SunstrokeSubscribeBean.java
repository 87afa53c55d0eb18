package com.dradenix.http.sunstroke.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/** The user's sunstroke reminders. */
public class SunstrokeSubscribeBean extends MJBaseRespRc implements Serializable {

    public List<SubScraibeInfo> mSubInfoList;

    /** A reminder: which city, for which group of people (0..3), at which hour. */
    public static class SubScraibeInfo implements Serializable {
        public int id;
        public long cityId;
        public String cityName;
        public int type;
        public int hour;
    }
}
