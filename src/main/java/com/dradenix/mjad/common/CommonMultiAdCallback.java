package com.dradenix.mjad.common;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.ERROR_CODE;

import java.util.List;

/** Hears the several ads of a slot (MojiAdRequest.getMultiAdInfo and getMeAdInfo). */
public abstract class CommonMultiAdCallback {
    public abstract void onSuccess(List<AdCommon> ads, String sessionId);

    public abstract void onFailed(ERROR_CODE errorCode, String sessionId);
}
