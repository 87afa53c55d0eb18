package com.dradenix.mjad.avatar.control;

import com.dradenix.mjad.avatar.AvatarAdControl;
import com.dradenix.mjad.enumdata.ERROR_CODE;

/** Hears the controls of the avatar ad (null when there is none). */
public interface AvatarAdConCallback {
    void onSuccess(AvatarAdControl control, String sessionId);

    void onFailed(ERROR_CODE errorCode, String sessionId);
}
