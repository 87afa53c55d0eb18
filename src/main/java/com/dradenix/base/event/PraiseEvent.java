/*
 * Carries the id of a praised item and, when the two-argument constructor is used, a from tag; the
 * TYPE_ strings are ready-made values for that tag.
 */
package com.dradenix.base.event;

/**
 * 点赞 event
 */

public class PraiseEvent {
    public static final String TYPE_WEATHER_TAB = "type_weather_tab";
    public static final String TYPE_RAINBOW = "type_rainbow";
    public static final String TYPE_DYNAMIC_DETAIL = "type_dynamic_detail";
    public static final String TYPE_NEAR_LIVE = "type_near_live";
    public static final String TYPE_CONDITION_LIVE = "type_condition_live";
    public static final String TYPE_CORRECT = "type_correct";
    public static final String TYPE_WORDMOMENTACTIVITY = "type_WordMomentActivity";
    public static final String TYPE_WEATHER_ALERT = "type_weather_alert";
    public long id;
    /**
     * Null when the one-argument constructor is used.
     */
    public String mFrom;
    public PraiseEvent(long id) {
        this.id = id;
    }

    public PraiseEvent(long id,String from) {
        this.id = id;
        this.mFrom = from;
    }

}
