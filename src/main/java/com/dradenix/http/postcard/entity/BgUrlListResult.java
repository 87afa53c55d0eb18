package com.dradenix.http.postcard.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** The backgrounds a postcard's back can wear; some are for members only (is_vip 1). */
public class BgUrlListResult extends MJBaseRespRc {
    public List<Model> bg_list;

    public static class Model {
        public long id;
        public String url;
        public int is_vip;
    }
}
