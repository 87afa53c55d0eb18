package com.dradenix.mjad.avatar.control;

import com.dradenix.mjad.avatar.data.AvatarAdInfo;
import com.dradenix.mjad.enumdata.ERROR_CODE;

/** Hears the avatar ad with its clothes, prop and cards together. */
public interface AvatarAdCombinedCallBack {
    void onSuccess(AvatarAdInfo info, String sessionId);

    void onFailed(ERROR_CODE errorCode, String sessionId);
}
