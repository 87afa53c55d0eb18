package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * The answer to a closed-beta application: status 0 accepted (info.key is the group to join), 1 the
 * account is too new, 2 the account is banned.
 */
public class BetaApplyInfoResult extends MJBaseRespRc {
    public int status;
    public ClosedBetaInfoResult.ClosedBetaInfo info;
}
