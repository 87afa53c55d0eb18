package com.dradenix.http.member.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.io.Serializable;
import java.util.List;

/** The free-trial page: its title, the words on its button and the promotion pictures. */
public class MemberFreeUseInfo extends MJBaseRespRc {
    public String top_title;
    public String bottom_button;
    public List<PromotionPicture> picture_list;

    /** A promotion picture and its size. */
    public static class PromotionPicture implements Serializable {
        public String url;
        public int width;
        public int height;
    }
}
