package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.ClosedBetaInfoResult;

/** 内测信息: the closed beta's page. */
public class InternalTestRequest extends BaseNewLiveRequest<ClosedBetaInfoResult> {
    public InternalTestRequest() {
        super("user/beta/json/beta_info");
    }
}
