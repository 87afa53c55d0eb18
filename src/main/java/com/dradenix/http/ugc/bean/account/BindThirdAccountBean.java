package com.dradenix.http.ugc.bean.account;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/**
 * The answer to binding or unbinding a third-party account; status 0 is done.
 */
public class BindThirdAccountBean extends MJBaseRespRc {
    public int status;
}
