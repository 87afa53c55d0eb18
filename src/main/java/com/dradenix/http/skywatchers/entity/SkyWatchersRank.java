package com.dradenix.http.skywatchers.entity;

/**
 * A sky watcher on the rank: place, who, and how many pictures they published.
 */
public class SkyWatchersRank {
    public int rank_num;
    public long sns_id;
    public String nick;
    public String face;
    public int pic_num;
    public boolean is_vip;
    public int offical_type;
}
