package com.dradenix.mjad.avatar.control;

import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.mjad.enumdata.ERROR_CODE;

import java.util.List;

/** Hears the cards of the avatar ad; isCombined when they came with its clothes. */
public interface AvatarAdComCardCallBack {
    void onSuccess(List<AvatarCard> cards, String sessionId, boolean isCombined);

    void onFailed(ERROR_CODE errorCode, String sessionId);
}
