package com.dradenix.mjad.reddot.db;

import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.reddot.data.AdRedDot;

/** The red dot of an entry (by its ad position's number) and whether the user tapped it. */
public class RedDotDbManager {

    private static String key(int position) {
        return "red_dot_" + position;
    }

    /** The entry's red dot, or null when it has none. */
    public AdRedDot getData(int position) {
        String value = new MojiAdPreference().getString(key(position), "");
        if (value.isEmpty()) {
            return null;
        }
        String[] parts = value.split(",");
        AdRedDot dot = new AdRedDot();
        try {
            dot.redDotID = Long.parseLong(parts[0]);
        } catch (NumberFormatException e) {
            return null;
        }
        dot.isShowRedDot = parts.length > 1 && "1".equals(parts[1]);
        dot.isClick = parts.length > 2 && "1".equals(parts[2]);
        return dot;
    }

    public void saveData(int position, AdRedDot dot) {
        new MojiAdPreference().setString(key(position), dot.redDotID + "," + (dot.isShowRedDot ? 1 : 0) + "," + (dot.isClick ? 1 : 0));
    }

    /** Notes that the user tapped the entry's red dot. */
    public void setClickData(int position) {
        AdRedDot dot = getData(position);
        if (dot == null) {
            dot = new AdRedDot();
        }
        dot.isClick = true;
        saveData(position, dot);
    }
}
