package com.dradenix.http.msc.subscribe;

import com.dradenix.http.member.MemberBaseRequest;
import com.dradenix.http.msc.entity.ScenicListBean;

/** The places a member can subscribe to for a kind (code as MemberUtils.SubType orders them), with their provinces. */
public class ScenicListRequest extends MemberBaseRequest<ScenicListBean> {
    public ScenicListRequest(int code) {
        super("json/sub/scenic/list");
        addKeyValue("code", code);
    }
}
