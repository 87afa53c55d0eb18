package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.BetaApplyInfoResult;

/** 申请内测: applies the signed-in user to the closed beta. */
public class InternalBetaApplyRequest extends BaseNewLiveRequest<BetaApplyInfoResult> {
    public InternalBetaApplyRequest() {
        super("user/beta/json/apply");
    }
}
