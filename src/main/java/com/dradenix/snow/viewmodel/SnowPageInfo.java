package com.dradenix.snow.viewmodel;

import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.http.snow.bean.SnowActivity;
import com.dradenix.http.snow.bean.SnowRecordInfo;

/** What the snow page shows: the record, the map, banner and activity, or why it can't (msg). */
public class SnowPageInfo {
    public SnowRecordInfo info;
    public SnowMapInfo map;
    public MeServiceEntity.EntranceRegionResListBean.EntranceResListBean banner;
    public SnowActivity activity;
    public boolean isEmpty;
    public boolean isFailure;
    public String msg;
}
