package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** One page of the newcomers' ranking, and whether a next page follows. */
public class RankNewResult extends MJBaseRespRc {
    public List<RankNew> rank_list;
    public boolean has_more;
}
