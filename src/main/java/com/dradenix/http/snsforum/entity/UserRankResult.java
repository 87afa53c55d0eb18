/*
 * Holds one page of the contribution ranking, with has_more telling whether another page follows.
 * Each UserRank gives a user's place, contribution and offical_type, plus the two follow flags.
 */
package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** A ranking of users by contribution. */
public class UserRankResult extends MJBaseRespRc {
    public List<UserRank> rank_list;
    public boolean has_more;

    public static class UserRank {
        public long sns_id;
        public String nick;
        public String face;
        public boolean is_vip;
        public int offical_type;
        public int rank;
        public long contribution;
        public boolean is_concern;
        public boolean is_followed;
    }
}
