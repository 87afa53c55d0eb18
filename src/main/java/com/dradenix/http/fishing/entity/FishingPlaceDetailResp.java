package com.dradenix.http.fishing.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * The detail of one fishing spot.
 */
public class FishingPlaceDetailResp extends MJBaseRespRc {
    public FishingPlaceBean detail;
}
