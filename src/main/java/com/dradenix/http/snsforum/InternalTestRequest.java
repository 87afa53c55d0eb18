package com.dradenix.http.snsforum;

import com.dradenix.http.snsforum.entity.ClosedBetaInfoResult;

/** The closed beta on offer: its pictures and how many take part. */
public class InternalTestRequest extends BaseNewLiveRequest<ClosedBetaInfoResult> {

    public InternalTestRequest() {
        super("forum/beta/json/closed_beta_info");
    }
}
