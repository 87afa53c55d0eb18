/*
 * Lists the app's preference files, each constant carrying the file name string that toString
 * returns, so code that builds a name from a constant, as DefaultPrefer.getPreferenceName does,
 * gets "default" rather than "DEFAULT".
 */
package com.dradenix.preferences;

public enum PreferenceNameEnum {
    DEFAULT("default"),
    DEFAULT_PROCESS_SAFE("default_process_safe"),
    LOCATION_INFO("location_info"),
    ACCOUNT_INFO("account_info"),
    SETTING_PREFERENCE("setting_preference"),
    CREDIT("credit_info"),
    CREDIT_TIPS("credit_tips"),
    BADGE_INFO("badge_info"),
    NOTIFY_INFO("notify_info"),
    OPERATION_EVENT("operation_event"),
    MOJI_WEATHER_INFO("garveNiaInfo"),
    AREA_INFO("area_info"),
    WEATHER_CORRECT("weather_feed"),
    VOICE_SHOP("voice_shop"),
    MOJI_AD("moji_ad"),
    SKIN_SHOP("skin_shop"),
    ME_TAB("metab"),
    APP_UPDATE("app_update"),
    WEATHER_BG_PREFER("weather_bg"),
    USER_NAME("user_name"),
    USER_PHONE("user_phone"),
    USER_ADDRESS("user_address"),
    USER_QQ("user_qq"),
    MSG_ID("msg_id"),
    USER_GUIDE("user_guide"),
    HOT_FIX("hot_fix"),
    FEED_PREFERENCE("feed_preference"),
    LIVEVIEW_PREFERENCE("liveview_preference"),
    POSTCARD_PREFERENCE("postcard_preference"),
    PERSONAL_PREFERENCE("personal_preference"),
    TABVIDEO_PREFERENCE("tabvideo_preference"),
    INDEX_PREFERENCE("index_preference"),
    DAILY_DETAIL("daily_detail"),
    RED_LEAVES("red_leaves"),
    AREA_PROCESS_SAFE("area_process_safe"),
    WEATHER_SERVICE_CARD("weather_service_card"),
    AB_TEST("ab_test"), //是否为A/B测试
    XLOG("xlog"), //log配置
    SCENE_SHOP("scene_shop"),
    MOON_PHASE("moon_phase"),
    MEMBER("member"),
    WEATHER_LIVE_VIEW("weather_live_view"),
    FUNCTION_PAGE("function_page"),
    DRAW_LOTS("draw_lots"),
    YOUZAN("youzan"),
    KINSFOLK_PREFERENCE("kinsfolk_preference"), //亲友圈
    MJB_MOOD_CONF_RES("mjb_mood_conf_res"),  //moji币表情配置
    COMMAND("command"); //消息指令
    /**
     * Set once in the constructor; changing a string makes callers that read it, such as
     * getPreferenceName, open a different file, leaving values in the old one unread.
     */
    private String mName;

    PreferenceNameEnum(String name) {
        this.mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
