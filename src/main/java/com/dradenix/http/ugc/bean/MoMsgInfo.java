package com.dradenix.http.ugc.bean;

/**
 * One official message; isAd marks a row that holds an ad instead.
 */
public class MoMsgInfo {
    public String title;
    public String content;
    public long createTime;
    public boolean isAd;
}
