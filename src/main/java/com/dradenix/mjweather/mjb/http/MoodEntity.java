/*
 * Serializable mood record used in HomeMoodResp.data and MoodArchiveResp.cntData. It also carries
 * client-side fields: needShare defaults to true, and animProgress holds animation progress.
 */
package com.dradenix.mjweather.mjb.http;

import java.io.Serializable;

public class MoodEntity implements Serializable {
    public String id;
    //类型
    public int type;
    public int cID;
    //时间戳
    public long tm;
    //心情对应的名称
    public String cnt;
    //本次心情记录对应的经纬度
    public double lon, lat;
    //本次心情记录对应的城市
    public String address;
    //心情对应的城市id
    public long cityId;
    //本次打点时的天气状态
    public String condition = "";
    public String month;

    public long monthTimes;


    //控制逻辑
    public boolean needShare = true;//是否需要分享
    //Anim
    public float animProgress;

}
