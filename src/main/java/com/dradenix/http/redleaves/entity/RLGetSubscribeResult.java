package com.dradenix.http.redleaves.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** The subscribed spots and those recommended. */
public class RLGetSubscribeResult extends MJBaseRespRc {
    public List<Spot> attractions;
    public List<Spot> recommond_attractions;
}
