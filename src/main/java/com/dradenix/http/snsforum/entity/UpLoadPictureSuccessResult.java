package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** The forum's answer to submitted pictures: the ids it gave them, in the order sent. */
public class UpLoadPictureSuccessResult extends MJBaseRespRc {
    public List<Long> pic_ids;
}
