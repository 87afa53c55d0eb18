package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** Goods that close the ads; prices are in fen. */
public class AdFreeListResult extends MJBaseRespRc {
    public List<Good> goods_list;

    public static class Good {
        public long id;
        public int price;
    }
}
