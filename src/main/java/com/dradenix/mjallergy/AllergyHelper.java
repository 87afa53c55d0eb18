package com.dradenix.mjallergy;

import androidx.annotation.DrawableRes;

import pad.aqi.cnemc.com.mjallergymodule.R;

/** Pictures of the allergy levels. */
public class AllergyHelper {

    /** The map marker of an allergy level, 1 (low) to 4 (very high); others take the lowest. */
    @DrawableRes
    public static int getMapDrawble(int level) {
        switch (level) {
            case 4:
                return R.drawable.allergy_map_level_4;
            case 3:
                return R.drawable.allergy_map_level_3;
            case 2:
                return R.drawable.allergy_map_level_2;
            default:
                return R.drawable.allergy_map_level_1;
        }
    }
}
