package com.dradenix.http.sunstroke.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * A city's sunstroke forecast for one group of people (type): the levels of the four groups, the
 * hours to come with their heat index (wbgt) and grade, and what each grade means.
 */
public class SunstrokeMainBean extends MJBaseRespRc {

    public int adult;
    public int seniorchild;
    public int outdoor;
    public int pet;
    /** Advice for the group shown. */
    public String draft;
    public String imageUrl;
    public List<hourForecast> hourForecast;
    public List<gradeRelation> gradeRelation;

    public static class hourForecast {
        /** Seconds. */
        public long pubTime;
        public int wbgt;
        public int grade;
    }

    public static class gradeRelation {
        public int grade;
        public String desc;
    }
}
