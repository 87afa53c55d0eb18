package com.dradenix.http.allergy.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * A city's allergy forecast: the words for today, the level of each coming day and the share of
 * each allergen. The answer's code is -1 when the city has no allergy data.
 */
public class AllergyMainBean extends MJBaseRespRc {
    public String mDescription;
    /** Today first. */
    public List<Day> mDays;
    public List<Allergen> mAllergens;

    public static class Day {
        public String mDate;
        /** 1 (low) to 4 (very high). */
        public int mLevel;
        public String mLevelDesc;
    }

    public static class Allergen {
        public String mName;
        /** Share of the allergy risk, in percent. */
        public int mPercent;
    }
}
