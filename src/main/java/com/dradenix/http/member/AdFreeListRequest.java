package com.dradenix.http.member;

import com.dradenix.http.member.entity.AdFreeListResult;

/** Lists the goods that close the ads. */
public class AdFreeListRequest extends MemberBaseRequest<AdFreeListResult> {
    public AdFreeListRequest() {
        super("json/adfree/goods_list");
    }
}
