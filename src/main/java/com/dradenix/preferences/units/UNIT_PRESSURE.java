/*
 * Converts pressures given in hectopascals into the unit stored in SettingCenter and formats them.
 * Each constant holds its symbol and its factor per hectopascal, which the static helpers read.
 */
package com.dradenix.preferences.units;

import java.util.Locale;

/**
 * Air pressure units. Pressures arrive in hectopascals.
 */
public enum UNIT_PRESSURE {
    HPA("hPa", 1.0),
    MMHG("mmHg", 0.750062),
    INHG("inHg", 0.0295300);

    private final String mSymbol;
    private final double mPerHpa;

    UNIT_PRESSURE(String symbol, double perHpa) {
        mSymbol = symbol;
        mPerHpa = perHpa;
    }

    public String getSymbol() {
        return mSymbol;
    }

    public static String getSymbolByCurrentUnitPressure() {
        return SettingCenter.getInstance().getCurrentUnitPressure().getSymbol();
    }

    /** The pressure in the current unit: whole numbers, except two decimals for inHg. */
    public static String getValueStringByCurrentUnitPressure(double hpa, boolean withSymbol) {
        UNIT_PRESSURE unit = SettingCenter.getInstance().getCurrentUnitPressure();
        double value = hpa * unit.mPerHpa;
        // For 1013 hPa, INHG gives 1013 × 0.02953 ≈ 29.91, shown as "29.91", and MMHG gives about
        // 759.8, rounded to "760". Locale.US keeps the decimal point a dot.
        String text = unit == INHG ? String.format(Locale.US, "%.2f", value) : String.valueOf(Math.round(value));
        return withSymbol ? text + unit.getSymbol() : text;
    }
}
