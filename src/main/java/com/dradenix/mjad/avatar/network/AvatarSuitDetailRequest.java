/*
 * Asks the avatar path for the suits on offer with kind "suit_list" and reads the answer's
 * "suit_info" object as AvatarSuitInfo; no city or position is sent.
 */
package com.dradenix.mjad.avatar.network;

import android.content.Context;

import com.dradenix.mjad.avatar.data.AvatarSuitInfo;
import com.dradenix.mjad.base.network.AdDataRequest;
import com.dradenix.mjad.base.network.AdServerRequest;

/** The avatar suits on offer ("suit_info"). */
public class AvatarSuitDetailRequest extends AdDataRequest<AvatarSuitInfo, AvatarSuitDetailRequestCallback> {

    public AvatarSuitDetailRequest(Context context) {
        super(context, null, AdServerRequest.PATH_AVATAR, "suit_info", AvatarSuitInfo.class);
        params.put("kind", "suit_list");
    }
}
