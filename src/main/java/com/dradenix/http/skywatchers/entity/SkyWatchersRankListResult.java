package com.dradenix.http.skywatchers.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the sky watchers' rank, with how many people and pictures take part. loadDataSuccess
 * and isRefresh are not sent by the server: the view model sets them for its observers.
 */
public class SkyWatchersRankListResult extends MJBaseRespRc {
    public List<SkyWatchersRank> rank_list = new ArrayList<>();
    public String person_num;
    public String picture_num;
    public String page_cursor;
    public boolean has_more;
    public transient boolean loadDataSuccess;
    public transient boolean isRefresh;
}
