package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** One page of a picture ranking: the photographers in order, and whether a next page follows. */
public class RankPopularResult extends MJBaseRespRc {
    public List<Rank> rank_list;
    public boolean has_more;
}
