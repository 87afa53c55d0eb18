package com.dradenix.zodiac.entity;

import com.dradenix.zodiac.R;

import java.util.Calendar;

/** A sign as the pickers list it. */
public class ConstellationEntity {

    private static final int[] ICONS = {
            R.drawable.zodiac_icon_aries, R.drawable.zodiac_icon_taurus, R.drawable.zodiac_icon_gemini,
            R.drawable.zodiac_icon_cancer, R.drawable.zodiac_icon_leo, R.drawable.zodiac_icon_virgo,
            R.drawable.zodiac_icon_libra, R.drawable.zodiac_icon_scorpio, R.drawable.zodiac_icon_sagittarius,
            R.drawable.zodiac_icon_capricorn, R.drawable.zodiac_icon_aquarius, R.drawable.zodiac_icon_pisces};

    public int id;
    public String name;
    public String startDate;
    public String endDate;

    public int getIconID() {
        return getIconID(id);
    }

    /** The icon of the sign id (0..11); the sign in the background for any other id. */
    public static int getIconID(int id) {
        return id >= 0 && id < ICONS.length ? ICONS[id] : R.drawable.zodiac_bg;
    }

    /** The id of the sign the sun stands in today, for users who have not set their own. */
    public static int getZodiacPos() {
        Calendar today = Calendar.getInstance();
        return getZodiacId(today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    static int getZodiacId(int month, int day) {
        for (CONSTELLATION sign : CONSTELLATION.values()) {
            String[] start = sign.startDate.split("\\.");
            String[] end = sign.endDate.split("\\.");
            int startMonth = Integer.parseInt(start[0]);
            int endMonth = Integer.parseInt(end[0]);
            if ((month == startMonth && day >= Integer.parseInt(start[1]))
                    || (month == endMonth && day <= Integer.parseInt(end[1]))) {
                return sign.id;
            }
        }
        return CONSTELLATION.CONSTELLATION_Capricorn.id;
    }
}
