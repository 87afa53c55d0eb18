package com.dradenix.http.snow.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** A page of a city's snow history; page_cursor asks for the next, has_more 1 while one follows. */
public class SnowRecordHistory extends MJBaseRespRc {
    public List<SnowRecordInfo.HistoriesBean> list;
    public String page_cursor;
    public int has_more;
}
