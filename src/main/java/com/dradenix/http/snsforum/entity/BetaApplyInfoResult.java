package com.dradenix.http.snsforum.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** The answer to a beta application: its status, and the group key to join. */
public class BetaApplyInfoResult extends MJBaseRespRc {
    public int status;
    public Info info;

    public static class Info {
        public String key;
    }
}
