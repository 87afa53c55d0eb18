package com.dradenix.http.snsforum.entity;

/** A newcomer on the newcomers' ranking: place, who they are and the contribution they made. */
public class RankNew {
    public int rank;
    public long sns_id;
    public String nick;
    public String face;
    public boolean is_vip;
    public int offical_type;
    public long contri;
}
