package com.dradenix.http.redleaves.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** One page of red leaves spots. */
public class RLSearchResponse extends MJBaseRespRc {
    public List<Spot> attractions;
}
