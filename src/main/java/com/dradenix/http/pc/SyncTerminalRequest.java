/*
 * Builds a request that syncs this device's push settings to the server. The constructor always
 * sends the client id, terminal type 8, package name and member flag from ProcessPrefer, plus a
 * timezone offset when one can be parsed. Each change method adds its keys and returns this, so
 * calls can be chained before sending, and syncAllSetting runs them together in one call.
 */
package com.dradenix.http.pc;

import android.text.TextUtils;

import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * description:同步消息推送设置到服务器
 */

public class SyncTerminalRequest extends PcBaseRequest<MJBaseRespRc> {


    public SyncTerminalRequest() {
        super("push/json/push/sync_terminal");
        ProcessPrefer processPrefer = new ProcessPrefer();
        this.addKeyValue("terminal", processPrefer.getClientId());
        this.addKeyValue("terminal_type", 8);
        this.addKeyValue("package_name", AppDelegate.getAppContext().getPackageName());
        boolean vipStatus = processPrefer.getIsVip();
        this.addKeyValue("is_member", vipStatus ? 1 : 0);

        TimeZone timeZone = TimeZone.getDefault();
        // Short non-daylight name such as "GMT+08:00"; the regex takes the first one- or two-digit
        // number, giving 8. A name like "CST" has no digits, so no timezone key is sent.
        String timeZoneStr = timeZone.getDisplayName(false, TimeZone.SHORT);
        if (!TextUtils.isEmpty(timeZoneStr)) {
            timeZoneStr = parseTimezoneOffset(timeZoneStr);
            if (!TextUtils.isEmpty(timeZoneStr)) {
                try {
                    // parseInt accepts the leading minus and zero, so "-05" gives -5; the catch
                    // keeps a bad value from failing the constructor.
                    int timeZoneInt = Integer.parseInt(timeZoneStr);
                    this.addKeyValue("timezone", timeZoneInt);
                    MJLogger.i("SyncTerminalRequest", "TimeZone:" + timeZoneInt);
                } catch (Exception e) {
                    MJLogger.e("SyncTerminalRequest", e);
                }
            }
        }
    }

    private String parseTimezoneOffset(String str) {
        // Optional minus, then one or two digits; a plus sign is not matched, so positive offsets
        // come out unsigned and minutes such as the 30 in "+05:30" are dropped.
        Pattern p = Pattern.compile("[-]?[0-9]?[0-9]");
        Matcher matcher = p.matcher(str);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    /**
     * 同步上传AQI实况推送开关
     *
     * @param aqiTipEnable 开关
     * @return SyncTerminalRequest
     */
    public SyncTerminalRequest changeAQISetting(String aqiTipEnable) {
        this.addKeyValue("aqi_tip_enabled", aqiTipEnable);
        return this;
    }

    /**
     * 发生灾害天气预警推送
     */
    public SyncTerminalRequest changeAlertSetting(int city, boolean isLocationCity, String isOn) {
        // isOn is sent as the string given, and alert_citytype is 1 for the location city and 0
        // otherwise.
        this.addKeyValue("alert_enabled", isOn);
        this.addKeyValue("alert_cityids", city);
        if (isLocationCity) {
            this.addKeyValue("alert_citytype", 1);
        } else {
            this.addKeyValue("alert_citytype", 0);
        }
        return this;
    }

    /**
     * 接收最新评论推送
     */
    public SyncTerminalRequest changeCommentSetting(String isOn) {
        this.addKeyValue("social_enabled", isOn);
        return this;
    }

    /**
     * 夜间不扰
     */
    public SyncTerminalRequest changeNightSetting(String isOn) {
        this.addKeyValue("night_harass_enabled", isOn);
        return this;
    }

    /**
     * ope推送开关
     */
    public SyncTerminalRequest changeOpenSetting(String isOn) {
        this.addKeyValue("ope_enabled", isOn);
        return this;
    }

    /**
     * 推送开关
     */
    public SyncTerminalRequest changePushSetting(String isOn) {
        this.addKeyValue("switch_enabled", isOn);
        return this;
    }

    /**
     * 订阅推送设置
     */
    public SyncTerminalRequest changeSubscribeSetting(String isOn, int city, int stime, int etime) {
        // stime is sent as subscribe_ftime and etime as subscribe_stime.
        this.addKeyValue("subscribe_enabled", isOn);
        this.addKeyValue("subscribe_cityids", city);
        this.addKeyValue("subscribe_ftime", stime);
        this.addKeyValue("subscribe_stime", etime);
        return this;
    }


    /**
     * 保存用户定位信息到服务器
     */
    public SyncTerminalRequest changeUserLocation(double lat, double lon) {
        // Coordinates failing isValidCoordinate are dropped without notice, and the request is
        // still returned.
        if (isValidCoordinate(lat, lon)) {
            this.addKeyValue("latitude", lat);
            this.addKeyValue("longitude", lon);
        }
        return this;
    }

    /**
     * @param city                   城市ID
     * @param isLocationCity         是否是定位城市
     * @param lat                    纬度
     * @param lon                    经度
     * @param weatherThunder         灾害天气预警
     * @param socialMessage          接收最新评论
     * @param nighHaress             夜间不扰
     * @param ope                    ope推送开关
     * @param scaling                推送开关
     * @param subscribeSkiIndex      订阅推送开关
     * @param subscribeSkiStart      起始时间
     * @param subscribeSkiEnd        终止时间
     */
    public SyncTerminalRequest syncAllSetting(int city, boolean isLocationCity, double lat, double lon, String weatherThunder, String socialMessage, String nighHaress, String ope, String scaling, String subscribeSkiIndex, int subscribeSkiStart, int subscribeSkiEnd) {
        // The one city id goes to both the alert and subscribe keys, and a location is added only
        // for the location city and only when valid.
        changeAlertSetting(city, isLocationCity, weatherThunder);
        changeCommentSetting(socialMessage);
        changeNightSetting(nighHaress);
        changeOpenSetting(ope);
        changeSubscribeSetting(subscribeSkiIndex, city, subscribeSkiStart, subscribeSkiEnd);
        changePushSetting(scaling);
        if (isLocationCity) {
            changeUserLocation(lat, lon);
        }
        return this;
    }

    /**
     * Rejects only the exact point (0, 0) and values beyond 90 degrees latitude or 180 longitude
     * either way, so (0, 10) passes.
     */
    private boolean isValidCoordinate(double latitude, double longitude) {
        return !(Double.compare(latitude, 0d) == 0 && Double.compare(longitude, 0d) == 0)
                && (-180 <= longitude && longitude <= 180 && -90 <= latitude && latitude <= 90);
    }
}
