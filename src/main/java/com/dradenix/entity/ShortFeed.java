package com.dradenix.entity;

/** Weather feedback shown on the short-time rain map. */
public class ShortFeed {

    /** One feedback: where and when, the weather reported (icon, text, kind) and its source. */
    public static class Data {
        public double latitude;
        public double longitude;
        public int correctIcon;
        public String correctDesc;
        public int correctType;
        public long correctTime;
        public String sourceDesc;
        public boolean isMyFeedBackData;

        /** Sent less than 15 minutes ago. */
        public boolean isIn15Minute() {
            return Math.abs(System.currentTimeMillis() - correctTime) < 15 * 60 * 1000;
        }
    }
}
