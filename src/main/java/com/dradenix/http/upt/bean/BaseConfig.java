/*
 * Holds configuration switches and values, each kept as a public String array named after its key.
 * It has no logic, so callers read and parse the array entries themselves. Nothing here checks
 * length or nullness, so callers must handle arrays that are null or empty.
 */
package com.dradenix.http.upt.bean;

import java.io.Serializable;

/**
 * Serializable, so the whole object can go through Java serialization; any field left unset stays
 * null.
 */
public class BaseConfig implements Serializable {
    public String[] moji_domains;
    public String[] avatar;
    public String[] sign;
    public String[] srcCfg;
    public String[] domainHttps;
    public String[] uploadLargeLog;
    public String[] disXP;
    public String[] h5alertMethod;
    public String[] thirdAlertApp;
    public String[] thirdAlertH5;
    public String[] h5AlertFreq;
    public String[] oneClickLogin;
    public String[] command;
    public String[] autoHomePage;
    public String[] newCard;
    public String[] onePixelBlackList;
    public String[] callUpBlk;
    public String[] onePixelActivity;
    public String[] tabUrl;
    public String[] tabName;
    public String[] tabPicNone;
    public String[] tabPicBlock;
    public String[] tabOffline;
    public String[] push_previous_time;
    public String[] floorPercent;
    public String[] pushLock;
    public String[] poi_accuracy;
    public String[] aoi_accuracy;
    public String[] footIcon;
    public String[] footNav;
    public String[] loginTitle;
    public String[] mainTopPercent;
    public String[] weatherEgg;
    public String[] floatBallBlk;
    public String[] floatBallBadge;
    public String[] floatBallPercent;
    public String[] poi_city_percent;
    public String[] adNetStat;
    public String[] adLogHttps;
    public String[] autoHomeUrl;
    public String[] callUpBlkD;

    public String[] badgeOff;

    public String[] badgeStart;

    public String[] badgeEnd;

    public String[] skinShopOff;

    public String[] callUp;

    public String[] showParentCity;//是否显示别名在二级城市

    public String[] xqtq_ad_open;//心情天气开关

    public String[] vipFrame;//会员小红点开关

    public String[] cardDismiss;

    public String[] vipSceneExp;

    /**
     * The storage dialog interval and count are held as strings, so any numeric use must parse
     * them and handle a missing or non-numeric entry.
     */
    public String[] storageDialogInterval;

    public String[] storageDialogTimes;
}
