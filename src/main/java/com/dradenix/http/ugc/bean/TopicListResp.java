package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

/**
 * The posts asked for by id in one batch.
 */
public class TopicListResp extends MJBaseRespRc {
    public ArrayList<DynamicBean> list;
}
