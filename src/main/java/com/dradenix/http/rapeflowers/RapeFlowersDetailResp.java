package com.dradenix.http.rapeflowers;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** One rape flower spot in detail. */
public class RapeFlowersDetailResp extends MJBaseRespRc {
    public long spot_id;
    public String spot_name;
    public String address;
    /** The bloom state in words. */
    public String state;
}
