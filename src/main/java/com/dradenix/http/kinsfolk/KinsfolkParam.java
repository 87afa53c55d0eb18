package com.dradenix.http.kinsfolk;

/**
 * Weather parts that KinsfolkRequest sends, each as a JSON string under its own key.
 */
public class KinsfolkParam {

    public static class Current {
        public int icon;
        public int temp;
        public int humidity;
        public int wind_level;
    }

    public static class Aqi {
        public int aqi;
    }

    public static class Alert {
        public int alertTypeId;
    }
}
