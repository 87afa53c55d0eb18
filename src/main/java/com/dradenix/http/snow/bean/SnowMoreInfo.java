package com.dradenix.http.snow.bean;

/** What the snow history page shows: the record and the history pages, or why it can't. */
public class SnowMoreInfo {
    public SnowRecordInfo info;
    public SnowRecordHistory history;
    /** True when this update only adds a history page. */
    public boolean isOnLyHistory;
    public boolean isFailure;
    public boolean isEmpty;
    public String msg;
}
