/*
 * A response entity extending MJBaseRespRc that carries a page of waterfall pictures, a page
 * cursor and a glass shadow position.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

public class WaterFallPictureResult extends MJBaseRespRc {

    public List<WaterFallPicture> picture_list;
    /** 有值：返回的列表从这里()这个loc之后给用户推荐，没有这个字段表示从头开始推荐 */
    public String page_cursor;
    public int glass_shadow_position;
}
