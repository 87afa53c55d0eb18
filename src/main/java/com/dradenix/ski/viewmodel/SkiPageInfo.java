package com.dradenix.ski.viewmodel;

import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.http.ski.SkiInfoResp;

/** What the ski page shows: the resorts and areas, the map and the banner, or why it can't. */
public class SkiPageInfo {
    public SkiInfoResp info;
    public SkiMapInfo map;
    public MeServiceEntity.EntranceRegionResListBean.EntranceResListBean banner;
    public boolean isFailure;
    public boolean isEmpty;
}
