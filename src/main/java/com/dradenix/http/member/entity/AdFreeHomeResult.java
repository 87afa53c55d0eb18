package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** The close-ads page: the price of closing the ads and of becoming a member, in fen. */
public class AdFreeHomeResult extends MJBaseRespRc {
    public int adver_free_price;
    public int member_price;
}
