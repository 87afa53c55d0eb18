package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/**
 * A page of official messages, with the time the user last opened them.
 */
public class MoMsgInfoResp extends MJBaseRespRc {
    public long last_click_time;
    public List<MoMsgInfo> messageList;
}
