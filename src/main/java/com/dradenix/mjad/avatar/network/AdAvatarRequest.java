/*
 * Asks the position path for the avatar ad of a scene and reads its "avatar_ad" object; complete
 * then stamps each part that is present with the request's session and a position of its own
 * (clothes, prop, card), so each part is reported apart.
 */
package com.dradenix.mjad.avatar.network;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.avatar.data.AvatarAdInfo;
import com.dradenix.mjad.base.network.AdDataRequest;
import com.dradenix.mjad.base.network.AdServerRequest;
import com.dradenix.mjad.common.data.AdSuitClothesReqMsg;
import com.dradenix.mjad.enumdata.MojiAdPosition;

/**
 * The avatar ad of a scene ("avatar_ad"): sends which suits were shown and where the rotation
 * stands (from msg, when given).
 */
public class AdAvatarRequest extends AdDataRequest<AvatarAdInfo, AdAvatarRequestCallback> {

    public AdAvatarRequest(Context context, AdSuitClothesReqMsg msg, int sceneType) {
        // Passing POS_AVATAR_SUIT_CLOTHES makes the base add its number as the "position"
        // parameter.
        super(context, AdCommonInterface.AdPosition.POS_AVATAR_SUIT_CLOTHES, AdServerRequest.PATH_POSITION, "avatar_ad", AvatarAdInfo.class);
        params.put("scene_type", sceneType);
        // Without msg only scene_type and position are sent.
        if (msg != null) {
            params.put("show_ids", msg.mShowAdIds);
            params.put("show_id", msg.mShowId);
            params.put("show_times", msg.mShowTimes);
            params.put("show_index", msg.mShowAdIndex);
            // The boolean goes out as 1 or 0.
            params.put("is_roll", msg.mIsRollPoling ? 1 : 0);
        }
    }

    @Override
    protected AvatarAdInfo complete(AvatarAdInfo info, String session) {
        // Parts the answer left out stay null and are skipped.
        if (info.avatarClothes != null) {
            info.avatarClothes.sessionId = session;
            info.avatarClothes.position = MojiAdPosition.POS_AVATAR_SUIT_CLOTHES_ATTIRE;
        }
        if (info.avatarProperty != null) {
            info.avatarProperty.sessionId = session;
            info.avatarProperty.position = MojiAdPosition.POS_AVATAR_SUIT_CLOTHES_PROPS;
        }
        if (info.avatarCard != null) {
            info.avatarCard.sessionId = session;
            info.avatarCard.position = MojiAdPosition.POS_AVATAR_SUIT_CLOTHES_CARD;
        }
        return info;
    }
}
