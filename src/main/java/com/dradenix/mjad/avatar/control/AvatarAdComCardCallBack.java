package com.dradenix.mjad.avatar.control;

import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.mjad.enumdata.ERROR_CODE;

/** Hears the card of the avatar ad (null when it has none); isCombined when it came with its clothes. */
public interface AvatarAdComCardCallBack {
    void onSuccess(AvatarCard card, String sessionId, boolean isCombined);

    void onFailed(ERROR_CODE errorCode, String sessionId);
}
