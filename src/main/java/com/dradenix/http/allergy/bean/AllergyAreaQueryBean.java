package com.dradenix.http.allergy.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** The allergy level of the cities around a place, for the allergy map. */
public class AllergyAreaQueryBean extends MJBaseRespRc {
    public List<AllergyAreas> citys;

    public static class AllergyAreas {
        public long city_id;
        public String city_name;
        public double lat;
        public double lon;
        /** Allergy level, 1 (low) to 4 (very high). */
        public int incident;
    }
}
