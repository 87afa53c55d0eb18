package com.dradenix.http.credit.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** The presents a gift holds. */
public class GiftDetailResp extends MJBaseRespRc {
    public List<Present> present_list;

    /** A present of the gift; use_status 2 once it is used. */
    public static class Present {
        public long present_id;
        public int type;
        public int use_status;
    }
}
