package com.dradenix.http.credit.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** The user's gifts. */
public class GiftListResp extends MJBaseRespRc {
    public List<Gift> gift_list;

    /** A gift; use_status 1 once it is received. */
    public static class Gift {
        public long gift_id;
        public int use_status;
    }
}
