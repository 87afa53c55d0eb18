package com.dradenix.mjad.base.data;

import com.dradenix.mjad.base.adskip.LinkNode;

/**
 * An ad record as AbsAdDataControl reports it: its id, the show, click and close monitor urls and
 * parameters, and the click coordinates filled into adClickParams when addCoordinate is 1.
 */
public class MojiRecordData extends MojiClickData {
    public long id;
    public String sessionId;
    public String showStaticsUrl;
    public String closeStaticsUrl;
    public String adShowParams;
    public String adClickParams;
    /** 2 when the show and click urls go through the MMA monitor. */
    public int monitorSendType;
    /** Set for the cards that replace the avatar; indexAvatar (1 to 3) then picks the event. */
    public boolean isReplaceAvatra;
    public int indexAvatar;
    /** The multi-level jump, and the show url reported when its first step is valid. */
    public LinkNode<AdSkipParams> paramsLinkNode;
    public String skipListShowMonitoring;
    public int addCoordinate;
    public int viewWidth;
    public int adViewHeight;
    public int down_x;
    public int down_y;
    public int up_x;
    public int up_y;
}
