/*
 * Stores app-wide settings and feature switches as typed values in a private preference file named
 * "default", using the get/set helpers inherited from BasePreferences with keys from the nested
 * KeyConstant enum. Most members are thin get/set pairs, while a few flags read the application's
 * default SharedPreferences directly instead. Several feature gates share one rollout scheme: a
 * per-install random bucket is drawn once, persisted, and compared on each call against a
 * percentage stored separately, so a device keeps the same answer until that percentage changes.
 * Gates that also check the device, language or a blacklist return false before any bucket is
 * drawn.
 */
package com.dradenix.preferences;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

import com.dradenix.api.APIManager;
import com.dradenix.iapi.floatball.IFloatBallManager;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

import java.util.Random;

public class DefaultPrefer extends BasePreferences {

    /**
     * Storing this value through setHasMainDialogAgreementAgreed makes
     * getHasMainDialogAgreementAgreed read true, because any stored value of 1 or more counts as
     * agreed.
     */
    public static final long CURRENT_AGREEMENT_VERSION = 1;

    /**
     * Binds the base class to the context from AppDelegate.getAppContext(), so callers can create
     * instances without passing a context.
     */
    public DefaultPrefer() {
        super(AppDelegate.getAppContext());
    }

    /**
     * Each constant satisfies IPreferKey through Enum.name(), so renaming a constant changes the
     * name() it exposes for that setting.
     */
    public enum KeyConstant implements IPreferKey {
        TEST,
        AVATAR_NAME, //头像名称
        AVATAR_ID, //头像ID
        VERSION_CODE, //启动版本信息
        AVATAR_TYPE, //头像类型
        AVATAR_AD_SHOW_TIME,//头像广告展示时间
        TEMP_KEY_IS_FIRST_RUN, //临时key，为了判断权限申请的时候是否是第一启动，第一次后该值为false
        WEATHER_BG_INDEX, //天气壁纸
        WEATHER_BG_SOURCE_ITEM,//banner列表
        TAB_HEIGHT,//底部导航栏的高度
        PERMISSION_REPORT_TIME,//最后上报权限的时间
        PERMISSION_LOCATION,//定位权限
        PERMISSION_STORAGE,//存储权限
        PERMISSION_PHONE,//电话权限
        PERMISSION_MAC,//mac权限
        WINDOW_INTERVAL, //首页行为日志的上传间隔
        VOICE_ID, //当前音色的ID
        HAVE_FEEDBACK_PHOTO, //是否有反馈未上传的图片日志
        IS_UPGRADE_USER_DB_SUCCESS_FROM_V5_TO_V6, //是否升级数据库，5.0->6.0
        HAS_EXECUTE_USER_DB_UPDATE, //是否执行了升级动作
        SKIN_IS_NEED_RECOVER, //皮肤保护列表，是否需要恢复
        TIME_FORE_TO_BACKGROUND,
        IS_APP_IN_BACKGROUND,//app是否在后台
        BAIDU_PORTRAIT_INIT_UID_TIME,//百度investigate init uid 回调时间
        HOUR24_VIEW_HIDE,//24小时的卡片是否隐藏state
        FORCE_AVATAR_ID,//强制设置某个形象的id
        REPLACE_AVATAR_LAST,//是否切换替换形象
        NUMBER_AQI_MAP_INIT,//aqi的一些项目
        USER_CONTROL_FPS_SETTINGS,//用户在设置里控制FPS
        LOGIN_TYPE,//登录类型 QQ ，微信，微博 ，手机等
        WEB_VIEW_UA,//H5 需求,UA 指定
        FOREGROUND_LOC_AREA_PARENT_ID,//切换页保存的AreaInfo.parentID,真正定位未知再使用
        COMMERCE_TAB_RED_SHOW_TIME,//引导小红点是否显示
        EMAR_COMMERCE_TAB_RED_SHOW_TIME,//引导小红点是否显示
        ALERT_OPT_INFO,//预警设置与开关信息
        FOOT_PRINT_LOC,
        PRE_CHANNEL,
        SHOW_PARENT_CITY_CONTROL,
        DISMISS_WEATHER_SERVICE_CARD, //是否需要展示天气下发卡片
        IS_AB_TEST,        //是否为A/B测试,
        AB_TEST_TYPE,
        INDEX_RUN_ASKED,
        COMMERCE_TAB_DATA,
        VIP_ORDER_AB_TEST,

        //  event card
        NEED_SHOW_NEW_CARD,
        /**
         * NEED_SHOW_NEW_CARD above holds an int with three states rather than a boolean; see
         * setNeedShowNewCard.
         */
        NEW_CARD_FORCE_SHOW,
        NEW_CARD_AB,

        //  星座
        ZODIAC_LIST, // 用户选择星座的列表
        ZODIAC_LOGIN_TIME, // 记录登陆的时间：年月日例如：time：20180628 后续添加了登陆用户，进行了替换
        ZODIAC_SET_TIME, // 在登陆时间的前提下，记录当前收藏的时间，1：收藏；2：未收藏；0：初始值，默认首次提示
        ZODIAC_REQUEST_TIME, // 记录请求的时间，以毫秒为单位
        MAIN_ADD_LOCATION_TIMESTAMP, //去主页增加定位次数的时间戳
        //楼层
        FLOOR_RANDOM,
        /**
         * FLOOR_PERCENT and FLOOR_RANDOM form the rollout pair read by needShowFloor; the random
         * slot uses -999 as its "not drawn yet" marker.
         */
        FLOOR_PERCENT,
        FLOOR_GUIDE,
        //对部分域名强制使用https 百分比
        DOMAIN_HTTPS_PERCENT,
        //对部分域名强制使用https
        DOMAIN_HTTPS,
        //浮球
        FLOAT_BALL_PERCENT,
        /**
         * When true, needShowFloatBallByServerConfig returns false whatever the percentage is.
         */
        FLOAT_BALL_BLK_STATE,
        FLOAT_BALL_RANDOM,
        //首页软件协议
        HAS_MAIN_DIALOG_AGREEMENT_AGREED,

        // 是否需要请求设置【我的】Tab定位权限
        SHOULD_SHOW_TABME_PERMISSION_GUIDE,

        ONE_PIXEL_ACTIVITY,

        ONE_PIXEL_BLACK_STATE,

        LAST_LOCATE_CITYINFO,

        //+号配置
        TAB_PLUS_PERCENT,
        /**
         * Uses the same -999 "not drawn yet" marker as the floor and float-ball buckets.
         */
        TAB_PLUS_RANDOM,
        TAB_PLUS_ICON_URL,

        MAIN_TOP_PERCENT,
        MAIN_TOP_RANDOM,

        CLEAR_XMM_RESOURCE,
        //15天是否展示曲线
        DAY15_SHOW_CURVE,

        SPLASH_OPEN_VIP_TITLE,//开屏会员开通广告文案
        SPLASH_OPEN_VIP_LINK_PARAM,//开屏会员开通广告分享，跳转体验卡 param
        SPLASH_OPEN_VIP_LINK_TYPE, //开屏会员开通广告分享，跳转体验卡 ，跳转类型
        SPLASH_OPEN_VIP_LINK_SUB_TYPE, //开屏会员开通广告分享，跳转体验卡 sub_type
        LOCATION_USE_POI,
        POI_SERVER_PERCENT,
        /**
         * Unlike the other buckets, this one uses -1 as its unset marker and holds a value from 0
         * to 99 rather than 1 to 99.
         */
        POI_LOCAL_RANDOM,
        POI_ACCURACY,
        //AOI范围，超过此范围即使精度高，也切换为POI
        AOI_ACCURACY,
    }

    @Override
    public int getFileMode() {
        // MODE_PRIVATE keeps the file readable only by this app or apps sharing its user ID.
        return Context.MODE_PRIVATE;
    }

    @Override
    public String getPreferenceName() {
        // Resolves to "default", because PreferenceNameEnum.toString returns the file name string
        // rather than the constant name.
        return PreferenceNameEnum.DEFAULT.toString();
    }


    public void setTabHeight(int height) {
        setInt(KeyConstant.TAB_HEIGHT, height);
    }

    //Settings
    public String getAvatarName() {
        return getString(KeyConstant.AVATAR_NAME, "mona");
    }

    public int getAvatarId() {
        return getInt(KeyConstant.AVATAR_ID, 8);
    }

    public void setAvatarName(String avatarName) {
        setString(KeyConstant.AVATAR_NAME, avatarName);
    }

    public void setAvatarId(int avatarId) {
        setInt(KeyConstant.AVATAR_ID, avatarId);
    }

    public void setVoiceId(int id) {
        setInt(KeyConstant.VOICE_ID, id);
    }

    public int getVoiceId() {
        // Falls back to XMM_VOICE_ID (1) when no voice has been saved.
        return getInt(KeyConstant.VOICE_ID, XMM_VOICE_ID);
    }

    /**
     * Default voice id returned by getVoiceId before any voice is stored.
     */
    public static final int XMM_VOICE_ID = 1;
    public static final int XMM_RES_ID = 2;

    public String getPreChannel() {
        return getString(KeyConstant.PRE_CHANNEL, "");
    }

    public void setPreChannel(String value) {
        setString(KeyConstant.PRE_CHANNEL, value);
    }

    public void setLastLocationCityInfo(String cityinfo) {
        setString(KeyConstant.LAST_LOCATE_CITYINFO, cityinfo);
    }

    public String getLastLocationCityInfo() {
        return getString(KeyConstant.LAST_LOCATE_CITYINFO, "");
    }

    /**
     * sharePreference目录下的软件自启动开关
     *
     * @return true 开放形象自启动未关闭，即形象会根据规则随机出现
     * false 开发形象自启动关闭，只显示静态图标，点击出现形象对话框
     */
    public boolean getAvatarSwitch() {
        // Reads the app's default SharedPreferences rather than the "default" file behind this
        // class, and reads true until setAvatarSwitch stores false.
        String name = "assist_shop_setting_avatar_switch";
        return PreferenceManager.getDefaultSharedPreferences(AppDelegate.getAppContext()).getBoolean(name, true);
    }

    /**
     * 设置形象自启动开关状态
     *
     * @param isOpen true 开放形象自启动未关闭，即形象会根据规则随机出现
     *               false 开发形象自启动关闭，只显示静态图标，点击出现形象对话框
     */
    public void setAvatarSwitch(boolean isOpen) {
        String name = "assist_shop_setting_avatar_switch";
        // Must use the same key string as getAvatarSwitch; apply() updates the in-memory value at
        // once and writes to disk asynchronously.
        PreferenceManager.getDefaultSharedPreferences(AppDelegate.getAppContext()).edit().putBoolean(name, isOpen).apply();
    }

    /**
     * 是否需要展示浮球功能
     */
    public boolean needShowFloatBall() {
        // The server-side gate runs first; since && short-circuits, the in-app helper switch is
        // read only when that gate passes, and the gate may persist a new bucket even when the
        // switch is off.
        return needShowFloatBallByServerConfig() && isDesktopHelperSwitch();
    }

    /**
     * (SharePreference，默认False)设置下的多功能助手，应用内开关
     */
    private boolean isDesktopHelperSwitch() {
        // Defaults to false, so the float ball stays hidden until this switch is turned on.
        return PreferenceManager.getDefaultSharedPreferences(AppDelegate.getAppContext()).getBoolean("setting_desktop_helper_switch", false);
    }

    /**
     * 浮球下发黑名单
     */
    private boolean isFloatBallBlackState() {
        return getBoolean(KeyConstant.FLOAT_BALL_BLK_STATE, false);
    }

    public void setFloatBallBlackState(boolean isFloatBallBlackState) {
        setBoolean(KeyConstant.FLOAT_BALL_BLK_STATE, isFloatBallBlackState);
    }

    /**
     * 浮球WEB埋点内弹随机数
     */
    public int getFloatBallRandom() {
        // -999 means no bucket has been drawn; needShowFloatBallByServerConfig replaces it on
        // first use.
        return getInt(KeyConstant.FLOAT_BALL_RANDOM, -999);
    }

    public void setFloatBallRandom(int random) {
        setInt(KeyConstant.FLOAT_BALL_RANDOM, random);
    }

    /**
     * 浮球WEB埋点内弹百分比
     */
    public int getFloatBallPercent() {
        // A default of 0 means no bucket passes until a percentage has been stored.
        return getInt(KeyConstant.FLOAT_BALL_PERCENT, 0);
    }

    public void setFloatBallPercent(int percent) {
        setInt(KeyConstant.FLOAT_BALL_PERCENT, percent);
    }

    /**
     * 首页软件协议
     * @return 是否已同意
     */
    public boolean getHasMainDialogAgreementAgreed() {
        // The default 0 reads as not agreed; a stored 1, or any larger value, reads as agreed.
        return getLong(KeyConstant.HAS_MAIN_DIALOG_AGREEMENT_AGREED, 0) >= 1;
    }
    public void setHasMainDialogAgreementAgreed(long agreementAgreed) {
        setLong(KeyConstant.HAS_MAIN_DIALOG_AGREEMENT_AGREED, agreementAgreed);
    }

    /**
     * 浮球功能，根据sp和服务器配置判断是否展示桌面快捷方式
     */
    public boolean showFloatBallOnlyLauncher() {
        return PreferenceManager.getDefaultSharedPreferences(AppDelegate.getAppContext()).getBoolean("setting_desktop_helper_show_only_desk_switch", false);
    }

    /**
     * 浮球功能，根据服务器配置判断是否展示浮球功能
     */
    public boolean needShowFloatBallByServerConfig() {
        //安卓10不展示
        if (DeviceTool.isAtLeastQ()) {
            // The checks run from cheapest to most specific and each returns false at once, so
            // later checks and the bucket draw are skipped on excluded devices.
            return false;
        }
        // 判断是否为云系统，云系统浮窗权限被限制，浮球无法使用
        if (DeviceTool.isYunOS()) {
            return false;
        }
        // 判断设备和系统是否支持浮窗权限
        if (!DeviceTool.supportManageOverlaySettings(true)) {
            return false;
        }
        // 浮球下发黑名单
        boolean isFloatBallBlackState = isFloatBallBlackState();
        if (isFloatBallBlackState) {
            return false;
        }

        // 获取浮球的实现接口
        IFloatBallManager floatBallManager = APIManager.getLocal(IFloatBallManager.class);
        // When APIManager.getLocal returns no IFloatBallManager, the feature has no implementation
        // to use and the gate stays closed.
        if (floatBallManager == null) {
            return false;
        }
        // The bucket is read only after every device, blacklist and implementation check has
        // passed, so excluded devices never get a stored bucket.
        int floatBallPercent = getFloatBallPercent();
        int floatBallRandom = getFloatBallRandom();
        if (floatBallRandom == -999) {
            // nextInt(99) + 1 yields 1 to 99 and is saved, so the draw happens once per install;
            // with strict <, percent 0 never passes, percent 100 always does, and percent 30
            // passes buckets 1 to 29.
            floatBallRandom = new Random().nextInt(99) + 1;
            setFloatBallRandom(floatBallRandom);
        }
        return floatBallRandom < floatBallPercent;
    }

    /**
     * 强制某个形象显示
     *
     * @param forceAvatarId 形象id
     */
    public void setForceAvatarId(int forceAvatarId) {
        setInt(KeyConstant.FORCE_AVATAR_ID, forceAvatarId);
    }

    //获取强制设置的形象id
    public int getForceAvatarId() {
        // -1 means no avatar has been forced.
        return getInt(KeyConstant.FORCE_AVATAR_ID, -1);
    }

    public boolean getChangeReplaceAvatar() {
        return getBoolean(KeyConstant.REPLACE_AVATAR_LAST, false);
    }

    public void setChangedReplaceAvatar(boolean replaceAvatarLast) {
        setBoolean(KeyConstant.REPLACE_AVATAR_LAST, replaceAvatarLast);
    }

    public boolean needRecoverSkin() {
        // Defaults to true, so recovery counts as needed until setRecoverSkin stores false; no
        // method here sets it back to true.
        return getBoolean(KeyConstant.SKIN_IS_NEED_RECOVER, true);
    }

    public void setRecoverSkin() {
        setBoolean(KeyConstant.SKIN_IS_NEED_RECOVER, false);
    }

    /**
     * 设置用户控制FPS设置标记.调整过一次即认为用户控制FPS.
     */
    public void setUserControlFPS() {
        // One-way flag: no method here resets it to false, so one adjustment marks FPS as
        // user-controlled for good.
        setBoolean(KeyConstant.USER_CONTROL_FPS_SETTINGS, true);
    }

    /**
     * 获取用户是否控制FPS标记.
     *
     * @return true  FPS为用户控制.
     * false  FPS未被用户调节过
     */
    public boolean getUserControlFPS() {
        return getBoolean(KeyConstant.USER_CONTROL_FPS_SETTINGS, false);
    }

    public void setNumAqiMap(int aqi) {
        setInt(KeyConstant.NUMBER_AQI_MAP_INIT, aqi);
    }

    public int getNumAqiMap() {
        return getInt(KeyConstant.NUMBER_AQI_MAP_INIT, 0);
    }

    public void saveWebViewUa(String ua) {
        setString(KeyConstant.WEB_VIEW_UA, ua);
    }

    public String getWebViewUa() {
        return getString(KeyConstant.WEB_VIEW_UA, "");
    }

    public float useAOIAccuracy() {
        // Falls back to 300.0 when no AOI accuracy has been stored.
        return getFloat(KeyConstant.AOI_ACCURACY, 300.0f);
    }

    public boolean usePOICityName() {
        // All three must hold: the server bucket, the local POI setting, and Chinese as the
        // current language; the bucket check runs first and may persist a new bucket even if the
        // others then fail.
        return usePOICityNameServerConfig() && usePOILocalSetting() &&
                ELanguage.CN == SettingCenter.getInstance().getCurrentLanguage();
    }

    public boolean usePOICityNameServerConfig() {
        int local = getInt(KeyConstant.POI_LOCAL_RANDOM, -1);
        if (local == -1) {
            // nextInt(100) yields 0 to 99, so bucket 37 passes percent 50, bucket 0 passes any
            // percent above 0, and percent 100 passes every bucket.
            local = new Random().nextInt(100);
            setInt(KeyConstant.POI_LOCAL_RANDOM, local);
        }
        int percent = getInt(KeyConstant.POI_SERVER_PERCENT, 0);
        MJLogger.i("POICityName", "percent:" + percent + " random:" + local);
        return local < percent;
    }

    public boolean usePOILocalSetting() {
        // Defaults to true, so POI names are allowed locally until setLocationSettingUserPOI
        // stores false.
        return getBoolean(KeyConstant.LOCATION_USE_POI, true);
    }

    public void setLocationSettingUserPOI(boolean isUsePOI) {
        setBoolean(KeyConstant.LOCATION_USE_POI, isUsePOI);
    }

    public float usePOIAccuracy() {
        // Falls back to 100.0 when no POI accuracy has been stored.
        return getFloat(KeyConstant.POI_ACCURACY, 100.0f);
    }

    public long getForeGroundLocAreaParentID() {
        // -1 means no parent id has been saved.
        return getLong(KeyConstant.FOREGROUND_LOC_AREA_PARENT_ID, -1);
    }

    //切换城市时,如果真正定位未知,使用上次地址的parentid
    public void saveForeGroundLocAreaParentID(long aParentID) {
        setLong(KeyConstant.FOREGROUND_LOC_AREA_PARENT_ID, aParentID);
    }

    public void saveFootPrintLoc(String location) {
        setString(KeyConstant.FOOT_PRINT_LOC, location);
    }

    public String getFootPrintLoc() {
        return getString(KeyConstant.FOOT_PRINT_LOC, "");
    }

    public boolean getShowTabmePermissionGuide() {
        return getBoolean(KeyConstant.SHOULD_SHOW_TABME_PERMISSION_GUIDE, false);
    }

    public void setShowTabmePermissionGuide(boolean show) {
        setBoolean(KeyConstant.SHOULD_SHOW_TABME_PERMISSION_GUIDE, show);
    }

    public String getTabPlusIconUrl() {
        return getString(KeyConstant.TAB_PLUS_ICON_URL, "");
    }

    public void setTabPlusIconUrl(String url) {
        setString(KeyConstant.TAB_PLUS_ICON_URL, url);
    }

    public int getTabPlusPercent() {
        return getInt(KeyConstant.TAB_PLUS_PERCENT, 0);
    }

    public void setTabPlusPercent(int percent) {
        setInt(KeyConstant.TAB_PLUS_PERCENT, percent);
    }

    public int getTabPlusRandom() {
        return getInt(KeyConstant.TAB_PLUS_RANDOM, -999);
    }

    public void setTabPlusRandom(int random) {
        setInt(KeyConstant.TAB_PLUS_RANDOM, random);
    }

    public boolean needShowTabPlusByServerConfig() {
        int random = getTabPlusRandom();
        if (random == -999) {
            // Same once-per-install draw as the float ball: 1 to 99, persisted, then compared with
            // strict < against the stored percentage.
            random = new Random().nextInt(99) + 1;
            setTabPlusRandom(random);
        }
        // With the default percent 0 this returns false for every bucket until a percentage is
        // set.
        return random < getTabPlusPercent();
    }

    public boolean getParentCityShow() {
        return getBoolean(KeyConstant.SHOW_PARENT_CITY_CONTROL, false);
    }

    public void setParentCityShow(boolean paramStr) {
        setBoolean(KeyConstant.SHOW_PARENT_CITY_CONTROL, paramStr);
    }

    public boolean getSettingADControl() {
        // Uses a SettingADControlKey instance rather than a KeyConstant; reads true when nothing
        // is stored.
        return getBoolean(new SettingADControlKey(), true);
    }

    public boolean dismissWeatherServiceCard() {
        return getBoolean(KeyConstant.DISMISS_WEATHER_SERVICE_CARD, false);
    }

    public void setDismissWeatherServiceCard(boolean isDismiss){
        setBoolean(KeyConstant.DISMISS_WEATHER_SERVICE_CARD, isDismiss);
    }

    public boolean getSettingFootPrint() {
        // An anonymous key whose name() is "SettingFootPrintKey" lets this flag use a key outside
        // KeyConstant; it reads true when nothing is stored.
        return getBoolean(new IPreferKey() {
            @Override
            public String name() {
                return "SettingFootPrintKey";
            }
        }, true);
    }

    public boolean isABTest() {
        return getBoolean(KeyConstant.IS_AB_TEST, false);
    }

    public void setIsABTest(boolean isABTest) {
        setBoolean(KeyConstant.IS_AB_TEST, isABTest);
    }


    public void setIsUpgradeUserDbSuccess(boolean isSuccess) {
        setBoolean(KeyConstant.IS_UPGRADE_USER_DB_SUCCESS_FROM_V5_TO_V6, isSuccess);
    }

    public boolean isUpgradeUserDbSuccess() {
        return getBoolean(KeyConstant.IS_UPGRADE_USER_DB_SUCCESS_FROM_V5_TO_V6, false);
    }

    /**
     * 记录该用户是否有未上传的反馈图片日志
     */
    public void setHaveFeedBackPhoto(boolean isHaveFeedBackPhoto) {
        setBoolean(KeyConstant.HAVE_FEEDBACK_PHOTO, isHaveFeedBackPhoto);
    }

    public boolean isHaveFeedBackPhoto() {
        return getBoolean(KeyConstant.HAVE_FEEDBACK_PHOTO, false);
    }

    public void setHasExecuteUserDbUpdate(boolean hasExecuteUserDbUpdate) {
        setBoolean(KeyConstant.HAS_EXECUTE_USER_DB_UPDATE, hasExecuteUserDbUpdate);
    }

    public long getWindowInterval() {
        // Falls back to 5000 when no interval has been stored.
        return getLong(KeyConstant.WINDOW_INTERVAL, 5000);
    }

    /**
     * 是否需要进行权限申请操作
     */
    public boolean isIndexRunAsked() {
        return getBoolean(KeyConstant.INDEX_RUN_ASKED, false);
    }

    /**
     * 活动运营接口，New卡片展示
     */
    public void setNeedShowNewCard(boolean isNeedShowNewCard) {
        // Stored as an int so getNeedShowNewCardType can tell three states apart: 1 after true, 2
        // after false, 0 if never set.
        setInt(KeyConstant.NEED_SHOW_NEW_CARD, isNeedShowNewCard ? 1 : 2);
    }

    /**
     * 获取扭转信息,是否需要显示在主页
     **/
    public int getNeedShowNewCardType() {
        // Returns 0 when setNeedShowNewCard has never been called, which callers can treat as
        // distinct from an explicit 2.
        return getInt(KeyConstant.NEED_SHOW_NEW_CARD, 0);
    }

    public void setForceShowNewCard(boolean isForceShowNewCard) {
        setBoolean(KeyConstant.NEW_CARD_FORCE_SHOW, isForceShowNewCard);
    }

    public boolean isForceShowNewCard() {
        return getBoolean(KeyConstant.NEW_CARD_FORCE_SHOW, false);
    }

    public void setNewCardAB(boolean isABText) {
        setBoolean(KeyConstant.NEW_CARD_AB, isABText);
    }

    public boolean isNewCardAB() {
        return getBoolean(KeyConstant.NEW_CARD_AB, false);
    }

    /**
     * 获取AB测试的值
     */
    public int getUserABType() {
        return getInt(KeyConstant.AB_TEST_TYPE, 0);
    }

    public void setUserABType(int type) {
        setInt(KeyConstant.AB_TEST_TYPE, type);
    }

    public void setZodiacSetTime(long time) {
        setLong(KeyConstant.ZODIAC_SET_TIME, time);
    }

    public long getZodiacSetTime() {
        return getLong(KeyConstant.ZODIAC_SET_TIME, 0);
    }

    public void setZodiacLoginTime(long time) {
        setLong(KeyConstant.ZODIAC_LOGIN_TIME, time);
    }

    public long getZodiacLoginTime() {
        return getLong(KeyConstant.ZODIAC_LOGIN_TIME, 0);
    }

    public void setZodiacTime(long time) {
        setLong(KeyConstant.ZODIAC_REQUEST_TIME, time);
    }

    public long getZodiacTime() {
        return getLong(KeyConstant.ZODIAC_REQUEST_TIME, 0);
    }

    public void setMainAddLocationTimestamp(long time) {
        setLong(KeyConstant.MAIN_ADD_LOCATION_TIMESTAMP, time);
    }

    public long getMainAddLocationTimestamp() {
        return getLong(KeyConstant.MAIN_ADD_LOCATION_TIMESTAMP, 0);
    }

    /**
     * 4.4及以上， 中文， 并判断百分比
     *
     * @return 是否展示楼层
     */
    public boolean needShowFloor() {
        // Below KITKAT (API 19) the floor is never shown, whatever the flags or percentage say.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }

        ELanguage language = SettingCenter.getInstance().getCurrentLanguage();
        if (ELanguage.CN != language) {
            return false;
        }

        //开发者模式强制展示楼层展示
        boolean isFroceShow = PreferenceManager.getDefaultSharedPreferences(AppDelegate.getAppContext()).
                getBoolean("setting_develop_force_show_floor",false);
        // The developer flag lives in the default SharedPreferences and overrides the percentage,
        // but only after the SDK and language checks have passed.
        if(isFroceShow){
            return true;
        }

        //查询服务器配置，判断是否展示楼层
        int serverPercent = getFloorPercent();
        int floorRandom = getFloorRandom();
        if (floorRandom == -999) {
            // Drawn only when the stored bucket is -999, giving 1 to 99 like the other 1-to-99
            // gates.
            floorRandom = new Random().nextInt(99) + 1;
            setFloorRandom(floorRandom);
        }
        return floorRandom < serverPercent;
    }

    public int getFloorRandom() {
        return getInt(KeyConstant.FLOOR_RANDOM, -999);
    }

    public void setFloorRandom(int floorRandom) {
        setInt(KeyConstant.FLOOR_RANDOM, floorRandom);
    }

    private int getFloorPercent() {
        return getInt(KeyConstant.FLOOR_PERCENT, 0);
    }

    public void setFloorPercent(int percent) {
        setInt(KeyConstant.FLOOR_PERCENT, percent);
    }

    public boolean needUseHttps() {
        int random = getDomainHttpsRandom();
        if (random == -999) {
            random = new Random().nextInt(99) + 1;
            setDomainHttpsRandom(random);
        }
        // Since the percentage defaults to 100 and the bucket never exceeds 99, this returns true
        // until a lower percentage is stored.
        return random < getDomainHttpsPercent();
    }

    public int getDomainHttpsRandom() {
        // Despite the key name, DOMAIN_HTTPS holds the random bucket rather than an on/off flag.
        return getInt(KeyConstant.DOMAIN_HTTPS, -999);
    }

    public void setDomainHttpsRandom(int random) {
        setInt(KeyConstant.DOMAIN_HTTPS, random);
    }

    private int getDomainHttpsPercent() {
        // Unlike the other percentages, this one defaults to 100, so every bucket passes by
        // default.
        return getInt(KeyConstant.DOMAIN_HTTPS_PERCENT, 100);
    }

    public void setDomainHttpsPercent(int percent) {
        setInt(KeyConstant.DOMAIN_HTTPS_PERCENT, percent);
    }

    public int getMainTopPercent() {
        return getInt(KeyConstant.MAIN_TOP_PERCENT, 0);
    }

    public void setMainTopPercent(int percent) {
        setInt(KeyConstant.MAIN_TOP_PERCENT, percent);
    }

    public int getMainTopRandom() {
        return getInt(KeyConstant.MAIN_TOP_RANDOM, -999);
    }

    public void setMainTopRandom(int random) {
        setInt(KeyConstant.MAIN_TOP_RANDOM, random);
    }

    public boolean needShowMainTopViewByServerConfig() {
        int random = getMainTopRandom();
        if (random == -999) {
            // Same once-per-install 1-to-99 draw; with the default percent 0 the top view stays
            // hidden.
            random = new Random().nextInt(99) + 1;
            setMainTopRandom(random);
        }
        return random < getMainTopPercent();
    }

    public boolean needStartOnePixelActivityByServerConfig() {
        //安卓10不展示
        if (DeviceTool.isAtLeastQ()) {
            return false;
        }
        // The blacklist takes priority over the enabling flag; both default to false, so the gate
        // stays closed until ONE_PIXEL_ACTIVITY is stored true.
        if (isOnePixelBlackState()) {
            return false;
        }
        return isOnePixelActivity();
    }

    private boolean isOnePixelActivity() {
        return getBoolean(KeyConstant.ONE_PIXEL_ACTIVITY, false);
    }

    public void setOnePixelState(boolean onePixelState) {
        setBoolean(KeyConstant.ONE_PIXEL_ACTIVITY, onePixelState);
    }

    private boolean isOnePixelBlackState() {
        return getBoolean(KeyConstant.ONE_PIXEL_BLACK_STATE, false);
    }

    public void setOnePixelBlackState(boolean onePixelBlackState) {
        setBoolean(KeyConstant.ONE_PIXEL_BLACK_STATE, onePixelBlackState);
    }

    /**
     * 15天是否展示曲线
     **/
    public boolean day15ShowCurve() {
        // Defaults to true, so the 15-day curve is shown until setDay15ShowCurve stores false.
        return getBoolean(KeyConstant.DAY15_SHOW_CURVE, true);
    }

    /**
     * 15天是否展示曲线
     **/
    public void setDay15ShowCurve(boolean isDay15ShowCurve) {
        setBoolean(KeyConstant.DAY15_SHOW_CURVE, isDay15ShowCurve);
    }
}
