/*
 * Holds a live-view picture as its detail page receives it: the poster, the text, the shown and
 * original addresses, the size, the place, the times, and the praise, comment and collection
 * state.
 */
package com.dradenix.http.snsforum.entity;

/**
 * A live-view picture as its detail page shows it.
 */
public class PictureDetail {
    public long id;
    public long sns_id;
    public String nick;
    public String face;
    public boolean is_vip;
    /** 图片描述 */
    public String msg;
    public String path;
    public String original_url;
    public int width;
    public int height;
    public String location;
    public long take_time;
    public long create_time;
    public int praise_num;
    public boolean is_praise;
    public int comment_num;
    /** 1 已收藏 */
    public int is_collected;
    /** 热门状态 */
    public int hot_status;
    /** 1 审核中（不可操作） */
    public int picture_status;

    public long id() {
        return id;
    }
}
