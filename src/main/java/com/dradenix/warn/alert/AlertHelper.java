/*
 * Gives lookup tables from alert numbers 1 to 30 to their icon drawables and their title strings.
 * Both tables use the same keys, so a caller can fetch the icon and title for one alert number
 * from the two maps.
 */
package com.dradenix.warn.alert;

import androidx.collection.ArrayMap;

import com.dradenix.warn.R;

class AlertHelper {
    /**
     * Each call builds a fresh map; key n points at drawable alert_n, and ArrayMap.get returns
     * null for any key outside 1 to 30, so callers must handle a missing entry.
     */
    ArrayMap<Integer,Integer> getAlertIconMap() {
        // Capacity 30 equals the number of entries, so filling the map needs no resize.
        ArrayMap<Integer, Integer> map = new ArrayMap<Integer,Integer>(30);
        map.put(1, R.drawable.alert_1);
        map.put(2, R.drawable.alert_2);
        map.put(3, R.drawable.alert_3);
        map.put(4, R.drawable.alert_4);
        map.put(5, R.drawable.alert_5);
        map.put(6, R.drawable.alert_6);
        map.put(7, R.drawable.alert_7);
        map.put(8, R.drawable.alert_8);
        map.put(9, R.drawable.alert_9);
        map.put(10, R.drawable.alert_10);
        map.put(11, R.drawable.alert_11);
        map.put(12, R.drawable.alert_12);
        map.put(13, R.drawable.alert_13);
        map.put(14, R.drawable.alert_14);
        map.put(15, R.drawable.alert_15);
        map.put(16, R.drawable.alert_16);
        map.put(17, R.drawable.alert_17);
        map.put(18, R.drawable.alert_18);
        map.put(19, R.drawable.alert_19);
        map.put(20, R.drawable.alert_20);
        map.put(21, R.drawable.alert_21);
        map.put(22, R.drawable.alert_22);
        map.put(23, R.drawable.alert_23);
        map.put(24, R.drawable.alert_24);
        map.put(25, R.drawable.alert_25);
        map.put(26, R.drawable.alert_26);
        map.put(27, R.drawable.alert_27);
        map.put(28, R.drawable.alert_28);
        map.put(29, R.drawable.alert_29);
        map.put(30, R.drawable.alert_30);
        return map;
    }

    /**
     * Same keys as getAlertIconMap, pointing at string resources instead, so key 7 gives alert_7
     * as icon and weather_alert_7 as title.
     */
    ArrayMap<Integer,Integer> getAlertTitleMap() {
        // Also sized for exactly 30 entries.
        ArrayMap<Integer, Integer> map = new ArrayMap<>(30);
        map.put(1, R.string.weather_alert_1);
        map.put(2, R.string.weather_alert_2);
        map.put(3, R.string.weather_alert_3);
        map.put(4, R.string.weather_alert_4);
        map.put(5, R.string.weather_alert_5);
        map.put(6, R.string.weather_alert_6);
        map.put(7, R.string.weather_alert_7);
        map.put(8, R.string.weather_alert_8);
        map.put(9, R.string.weather_alert_9);
        map.put(10, R.string.weather_alert_10);
        map.put(11, R.string.weather_alert_11);
        map.put(12, R.string.weather_alert_12);
        map.put(13, R.string.weather_alert_13);
        map.put(14, R.string.weather_alert_14);
        map.put(15, R.string.weather_alert_15);
        map.put(16, R.string.weather_alert_16);
        map.put(17, R.string.weather_alert_17);
        map.put(18, R.string.weather_alert_18);
        map.put(19, R.string.weather_alert_19);
        map.put(20, R.string.weather_alert_20);
        map.put(21, R.string.weather_alert_21);
        map.put(22, R.string.weather_alert_22);
        map.put(23, R.string.weather_alert_23);
        map.put(24, R.string.weather_alert_24);
        map.put(25, R.string.weather_alert_25);
        map.put(26, R.string.weather_alert_26);
        map.put(27, R.string.weather_alert_27);
        map.put(28, R.string.weather_alert_28);
        map.put(29, R.string.weather_alert_29);
        map.put(30, R.string.weather_alert_30);
        return map;
    }
}
