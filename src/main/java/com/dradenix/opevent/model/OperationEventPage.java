/*
 * Lists the pages that operation entrances can belong to, each with its page code. The code is
 * sent as page_no and forms the start of region keys, e.g. "w" plus region "#1" gives "w#1". The
 * ordinal is the key in the request-time map, so it changes if the constants are reordered.
 */
package com.dradenix.opevent.model;

public enum OperationEventPage {
    P_WEATHER_MAIN("w")               //Main page
    , P_SAKURA_MAIN("sk1")               //赏樱主页
    , P_SHORT_DETAIL("w6")              // 短时服务
    , P_WEATHER_CORRECT("wc1")            //天气纠正
    , P_WEATHER_FEEDBACK("fb0")          //天气反馈
    , P_AQI("w22")              //空气质量详情页
    , P_DAILY_DETAIL("w4")          //每日天气详情页码
    , P_RED_LEAVES("w9")          //红叶
    , P_MEMBER("v1")          //魔琴
    , P_MEMBER_ORDER("v2")          //付费魔琴页
    , P_THUNDER_MAP("w10")          //雷雨图
    , P_SETTING_FRAGMENT("m8")          //配置页
    , P_SUNSTROKE_MAIN("hs1")          //sunstroke
    , P_ME("my")
    , P_SNOW("sn")
    , P_SKI("ski")
    , P_RFLOWERS("rf0")
    , P_STAR_GAZE("star0")
    , P_FLOAT_BALL("float0")
    , P_MOON("moon")
    , P_ALLERGY("al1")
    , P_TYPHOON("ty01")
    , P_KINSFOLK("k0")
    , P_SPLASH("splash")
    ;

    private String mPage;

    OperationEventPage(String page) {
        this.mPage = page;
    }

    public String getPageStr() {
        return mPage;
    }
}
