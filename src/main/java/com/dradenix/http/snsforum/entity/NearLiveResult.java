/*
 * A response entity extending MJBaseRespRc for a nearby listing. It holds banners, waterfall
 * pictures, a paging cursor and an H5 link, with is_more choosing which lists are shown, plus two
 * boolean flags.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * 同城直播列表
 *
 */
public class NearLiveResult extends MJBaseRespRc{
    public boolean showDistance;//是否显示距离
    public int cer_card_position;
    /** 0: 全部显示 1: 只显示直播列表 2: 只显示摄影师列表 */
    public int is_more;
    public List<Banner> banner_list;
    public List<WaterFallPicture> picture_list;
    public String page_cursor;
    public String nearby_h5_url;
    //标记是否刷新
    public boolean isRefresh;

}
