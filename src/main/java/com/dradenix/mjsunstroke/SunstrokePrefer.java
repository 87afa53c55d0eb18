/*
 * Keeps the sunstroke page's last city id and name in the private "sunstroke" preferences file,
 * under the names of the Key enum.
 */
package com.dradenix.mjsunstroke;

import android.content.Context;

import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/** The city the sunstroke page showed last. */
public class SunstrokePrefer extends BasePreferences {

    public SunstrokePrefer(Context context) {
        super(context);
    }

    @Override
    public String getPreferenceName() {
        return "sunstroke";
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    public int getCurrentCityId() {
        // Gives 0 when no id has been stored.
        return getInt(Key.CITY_ID, 0);
    }

    public void setCurrentCityId(int cityId) {
        setInt(Key.CITY_ID, cityId);
    }

    public String getCurrentCityName() {
        // Gives an empty name when none has been stored.
        return getString(Key.CITY_NAME, "");
    }

    public void setCurrentCityName(String name) {
        setString(Key.CITY_NAME, name);
    }

    private enum Key implements IPreferKey {
        CITY_ID, CITY_NAME
    }
}
