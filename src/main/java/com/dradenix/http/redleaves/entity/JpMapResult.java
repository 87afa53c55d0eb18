package com.dradenix.http.redleaves.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** The colouring map of Japan's leaves. */
public class JpMapResult extends MJBaseRespRc {
    public String map_pic;
}
