package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** A friend dynamic with the users who praised it. */
public class DynamicDetailResp extends MJBaseRespRc {
    public PictureDynamic dynamic_detail;
    public List<User> like_list;
}
