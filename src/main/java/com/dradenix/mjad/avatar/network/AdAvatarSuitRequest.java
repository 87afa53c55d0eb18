/*
 * Asks the avatar path for the ad suit with the given id and reads the answer's "suit" object as
 * AvatarSuitAdInfo; no position is sent and complete is the base's.
 */
package com.dradenix.mjad.avatar.network;

import android.content.Context;

import com.dradenix.mjad.avatar.data.AvatarSuitAdInfo;
import com.dradenix.mjad.base.network.AdDataRequest;
import com.dradenix.mjad.base.network.AdServerRequest;

/** One ad suit of the avatar ("suit"). */
public class AdAvatarSuitRequest extends AdDataRequest<AvatarSuitAdInfo, AdAvatarSuitRequestCallback> {

    public AdAvatarSuitRequest(Context context, int suitId) {
        super(context, null, AdServerRequest.PATH_AVATAR, "suit", AvatarSuitAdInfo.class);
        params.put("kind", "suit");
        params.put("suit_id", suitId);
    }
}
