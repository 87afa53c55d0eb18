package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.BetaApplyInfoResult;

/** Applies the signed-in user for the closed beta. */
public class InternalBetaApplyRequest extends BaseNewLiveRequest<BetaApplyInfoResult> {

    public InternalBetaApplyRequest() {
        super("forum/beta/json/apply");
    }
}
