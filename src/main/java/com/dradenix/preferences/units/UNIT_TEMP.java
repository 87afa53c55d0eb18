package com.dradenix.preferences.units;

/**
 * Temperature units. Temperatures arrive in degrees Celsius.
 */
public enum UNIT_TEMP {
    CENTIGRADE("°"),
    FAHENHEIT("°F");

    private final String mSymbol;

    UNIT_TEMP(String symbol) {
        mSymbol = symbol;
    }

    public String getSymbol() {
        return mSymbol;
    }

    /** The Celsius value in this unit. */
    public double fromCelsius(double celsius) {
        return this == FAHENHEIT ? celsius * 9 / 5 + 32 : celsius;
    }

    public static String getSymbolByCurrentUnitTemp() {
        return SettingCenter.getInstance().getCurrentUnitTemperature().getSymbol();
    }

    public static String getValueStringByCurrentUnitTemp(double celsius, boolean withSymbol) {
        return getValueStringByCurrentUnitTemp(celsius, withSymbol, SettingCenter.getInstance().getCurrentUnitTemperature());
    }

    /** The Celsius value in the unit, rounded to whole degrees, with the unit's symbol if asked. */
    public static String getValueStringByCurrentUnitTemp(double celsius, boolean withSymbol, UNIT_TEMP unit) {
        if (unit == null) {
            unit = CENTIGRADE;
        }
        String value = String.valueOf(Math.round(unit.fromCelsius(celsius)));
        return withSymbol ? value + unit.getSymbol() : value;
    }
}
