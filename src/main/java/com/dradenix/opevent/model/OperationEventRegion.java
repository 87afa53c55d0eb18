package com.dradenix.opevent.model;

/**
 * Region strings are relative to a page and repeat across pages: "#1" appears under the main page,
 * feedback, AQI and others. Only page string + region string identifies a slot, for example P_AQI
 * "w22" + R_AQI_LIVE_TIP "#1" = "w22#1". Constants with equal strings are distinct values, so
 * compare constants, not strings, when the page matters.
 */
public enum OperationEventRegion {
    R_VIP_MEMBER_NOW("#1") // 普通会员 — 立即开通
    , R_VIP_MEMBER_RIGHTS("#2") // 普通会员 — 专属特权
    , R_VIP_MEMBER_ACTIVE("#3") // 普通会员 — 限时活动
    , R_VIP_MEMBER_PUSH("#4") // 普通会员 — 推荐
    , R_VIP_MEMBER_CARD("#5") // 普通会员 — 展示卡（全球城市）
    , R_VIP_MEMBER_AD_CARD("#6") // 普通会员 — 广告展示卡（全球城市）
    , R_VIP_MEMBER_MSG("#7")  // 普通会员 — 消息
    , R_VIP_MEMBER_TAB_BLOCK("#8")  // 普通会员 — TAB入口（全球城市）
    , R_VIP_MEMBER_HOME_BLOCK("#9")  // 普通会员 — 会员营销组件
    , R_MOON_BANNER("#2")  // 赏月 — BANNER
    , R_VIP_MEMBER_ORDER_PRIVILEGE("#1")  // 付费魔琴 — 魔琴/家族特权
    , R_MAIN_WEATHER_CORRECT_BUTTON("#0")  // 主页 — 纠正按钮
    , R_MAIN_BANNER("#1")  // 主页 — BANNER
    , R_MAIN_VIP_INFO("#2")  // 主页 — 魔琴信息（中国城市）
    , R_MAIN_NEGATIVE_ICON("#3")  // 主页 — negative流量入口
    , R_MAIN_NEGATIVE_FLOOR_BANNER("#7")  // 主页 — 负一屏入口
    , R_MAIN_TITLE_VIP("#8")  // 主页 — VIP标签（全球城市）
    , R_MAIN_TAB_MEMBER("#9")  // 主页 — 会员中心（中国城市）
    , R_MAIN_TOP_BANNER("#10")  // 主页 — 顶部banner
    , R_MAIN_RIGHT_BANNER("#11")  // 主页 — 漂浮右侧banner
    , R_MAIN_PLUS_PANEL("#12")  // 主页 — 加号弹窗
    , R_MAIN_LEFT_BANNER("#13")  // 主页 — 资源位左下色块调查
    , R_SPLASH_VIP("#0") //开屏页 VIP 入口信息
    , R_MAIN_LOGIN_DYNAMIC_BG("#5") // 主页  登陆按钮动效
    , R_MAIN_WEATHER_FEEDBACK_ACTIVITY("#4") // 主页  气象反馈活动
    , R_MAIN_ZODIAC("#6") // 主页  黄历十二生肖
    , R_WEATHER_CORRECT_BOTTOM_BANNER("#1")  // 纠正 — BANNER
    , R_WEATHER_FEEDBACK_BOTTOM_BANNER("#1")  // 反馈 — BANNER
    , R_WEATHER_FEEDBACK_BLOCKING("#2")  // 反馈 — 拦截页
    , R_WEATHER_FEEDBACK_LOTTERY("#3")  // 反馈 — 抽奖
    , R_SHORT_DETAIL_CORRECT_BUTTON("#0")  // 短时 — 纠正按钮
    , R_SHORT_DETAIL_SERVICE_TOP_ICON("#1")  // 短时 — 探界者信息提示
    , R_SHORT_DETAIL_SERVICE_TOP_CONTENT("#2")  // 短时 — 探界者更新（气象院/偏差分）
    , R_SHORT_DETAIL_RAIN_MAP("#3")  // 短时 — 降水入口
    , R_SHORT_DETAIL_THUNDER_MAP("#4")  // 短时 — 雷电入口
    , R_SHORT_DETAIL_SNOW_SUB("#5")  // 短时 — 降雪入口
    , R_THUNDER_DETAIL("#1")  // 雷雨图 — 详情
    , R_AQI_BANNER("#0")  // AQI — 顶部banner
    , R_AQI_LIVE_TIP("#1")  // AQI — 实景加tips
    , R_DAILY_DETAIL_UC("#1")  // 每日详情 — 人群分析
    , R_DAILY_DETAIL_RED_LEAVES("#2")  // 每日详情 — 红叶
    , R_DAILY_DETAIL_ZODIAC("#3")  // 每日详情 — 生肖运势
    , R_DAILY_DETAIL_CALENDAR("#5")  // 每日详情 — 今年还剩多少天
    , R_RED_LEAVES_BANNER("#0")  // 红叶 — 顶部banner
    , R_RED_LEAVES_LIVE_VIEW("#1")  // 红叶 — 全国实景
    , R_RED_LEAVES_SHARE("#2")  // 红叶 — 分享
    , R_RED_LEAVES_SUBSCRIBE("#3")  // 红叶 — 订阅
    , R_ME_TOOL("my#0")  // me — me tab
    , R_ME_BANNER("my#1")  // me — banner
    , R_ME_SERVICE("my#6")  // me — 服务
    , R_ME_TAB_P2("my#2")  // me — tab p2
    , R_ME_TAB_P3("my#3")  // me — tab p3
    , R_ME_TAB_P4("my#4")  // me — tab p4
    , R_ME_TAB_P5("my#5")  // me — tab p5
    , R_ME_35("my#12")  // me — 我的赏花
    , R_ME_SETTINGS_BADGE("my#13")  // me — 我的设置标签
    , R_SETTING_COOPERATION("#1")  // 设置 — 单元合作
    , R_SETTING_NO_AD("#2")  // 设置 — 无广服务
    , R_SETTING_AD_CONTROL("#4")  // 设置 — 个性化广告控制
    , R_SETTING_PER_CONTROL("#5")  // 设置 — 隐私控制
    , R_SETTING_DESKTOP_BALL_BADGE("#3")  // 设置 — 桌面悬浮球标签
    , R_ALLERGY_BANNER("#1")  // 过敏 — 顶部banner
    , R_SUNSTROKE_BANNER("#1")  // 中暑 — 顶部banner
    , R_SNOW_BANNER("#0")  // 降雪 — 顶部banner
    , R_SNOW_ACTIVITY("#1")  // 降雪 — 顶部活动
    , R_SKI_BANNER("#0")  // 滑雪 — 顶部banner
    , R_FLOWERS_BANNER("#1")
    , R_STARRY_BANNER("#1")  // 星空 — banner
    , R_STARRY_MOON("#2")
    , R_STARRY_ZODIAC("#3")
    , R_BALL_BANNER("#0")
    , R_SAKURA_TOP_BANNER("#1")  // 赏樱 — 顶部banner
    , R_SAKURA_COUNTRY("#2")
    , R_SAKURA_HOT_SPOT("#3")
    , R_SAKURA_MIDDLE_BANNER("#4")  // 赏樱 — 中部banner
    , R_SAKURA_LIVE_VIEW("#5")  // 赏樱 — 实景
    , R_SAKURA_SUBSCRIBE_GUIDE("#6")  // 赏樱 — 气象导览
    , R_ME_VIP_ICON("my#7")
    , R_ME_BACKGROUND("my#8")
    , R_ME_BULB("my#14")
    ,R_TYTHOON_QUERY("#1")  //台风查询
    ,R_TYTHOON_LIVE("#2")  //台风实景贴
    ,R_KINSFOLK_BANNER("#1") //亲友 banner 位
    ;
    private String mRegion;

    OperationEventRegion(String region) {
        this.mRegion = region;
    }

    /**
     * Appended after the page string to build region_no. Some constants already start with "my",
     * and the page string is still put in front of them.
     */
    public String getRegionStr() {
        return mRegion;
    }
}
