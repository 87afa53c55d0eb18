package com.dradenix.preferences.units;

import android.text.TextUtils;

/**
 * Wind speed units. Speeds arrive in meters per second; BEAUFORT_SCALE shows the wind level.
 */
public enum UNIT_SPEED {
    BEAUFORT_SCALE("lv", "bf", 0),
    METER_PER_SECOND("m/s", "ms", 1.0),
    KILOMETER_PER_HOUR("km/h", "kmh", 3.6),
    MILE_PER_HOUR("mph", "mph", 2.236936);

    /** Upper bounds in m/s of Beaufort levels 0 to 11; at or above the last is level 12. */
    private static final double[] BEAUFORT_BOUNDS = {0.3, 1.6, 3.4, 5.5, 8.0, 10.8, 13.9, 17.2, 20.8, 24.5, 28.5, 32.7};

    private final String mSymbol;
    private final String mHttpTag;
    private final double mPerMps;

    UNIT_SPEED(String symbol, String httpTag, double perMps) {
        mSymbol = symbol;
        mHttpTag = httpTag;
        mPerMps = perMps;
    }

    public String getSymbol() {
        return mSymbol;
    }

    /** The unit's name in the app's web page addresses. */
    public String getHttpTag() {
        return mHttpTag;
    }

    public static String getCurrentUnitSpeedSymbol() {
        return SettingCenter.getInstance().getCurrentUnitSpeed().getSymbol();
    }

    /** The Beaufort level of a speed in m/s. */
    public static int beaufortLevel(double mps) {
        int level = 0;
        while (level < BEAUFORT_BOUNDS.length && mps >= BEAUFORT_BOUNDS[level]) {
            level++;
        }
        return level;
    }

    /** The speed in the current unit: the Beaufort level, or the converted speed. */
    public static float getCurSpeedValFromMeterPerSecond(double mps) {
        UNIT_SPEED unit = SettingCenter.getInstance().getCurrentUnitSpeed();
        return unit == BEAUFORT_SCALE ? beaufortLevel(mps) : (float) (mps * unit.mPerMps);
    }

    public static String getCurSpeedStrFromMeterPerSecond(double mps, boolean withSymbol) {
        UNIT_SPEED unit = SettingCenter.getInstance().getCurrentUnitSpeed();
        String value = String.valueOf(Math.round(getCurSpeedValFromMeterPerSecond(mps)));
        return withSymbol ? value + unit.getSymbol() : value;
    }

    /**
     * The wind in the current unit with its symbol: the given level for Beaufort, the speed
     * otherwise.
     */
    public static String getWindDescription(String level, double mps) {
        String value = getWindDescriptionNoSymbol(level, mps);
        return TextUtils.isEmpty(value) ? value : value + getCurrentUnitSpeedSymbol();
    }

    public static String getWindDescriptionNoSymbol(String level, double mps) {
        if (SettingCenter.getInstance().getCurrentUnitSpeed() == BEAUFORT_SCALE) {
            return level == null ? "" : level;
        }
        return getCurSpeedStrFromMeterPerSecond(mps, false);
    }
}
