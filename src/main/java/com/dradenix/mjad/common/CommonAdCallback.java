package com.dradenix.mjad.common;

import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.enumdata.ERROR_CODE;

import java.util.List;

/** Hears the ads of a slot, each in its control (MojiAdRequest.getCommonAdInfo). */
public abstract class CommonAdCallback {
    public abstract void onSuccess(List<CommonAdControl> controls, String sessionId);

    public abstract void onFailed(ERROR_CODE errorCode, String sessionId);
}
