package com.dradenix.mjad.common.network;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.ERROR_CODE;

/** Hears whether a third party's SDK filled an ad record (the record then holds the SDK's ad). */
public interface ISDKRequestCallBack {
    void onSuccess(AdCommon ad, String sessionId);

    void onFailed(ERROR_CODE errorCode, String sessionId);
}
