package com.dradenix.http.toolmatrix.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * Answer of getSolarByYear: the 24 solar terms of the year in list order, the current one marked.
 */
public class SolarTermsResult extends MJBaseRespRc {

    public List<Solar> solars;

    public static class Solar {
        public String name;
        /** The term's date as shown. */
        public String day;
        /** True for the term in force on the day sent. */
        public boolean now;
    }
}
