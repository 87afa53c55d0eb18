/*
 * Asks the avatar path for the star suits of a city, reading "suit_info" as AvatarSuitInfo like
 * the suit list request but with kind "star".
 */
package com.dradenix.mjad.avatar.network;

import android.content.Context;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjad.avatar.data.AvatarSuitInfo;
import com.dradenix.mjad.base.network.AdDataRequest;
import com.dradenix.mjad.base.network.AdServerRequest;

/** The star avatars of a city ("suit_info"). */
public class AvatarStarResourceRequest extends AdDataRequest<AvatarSuitInfo, AvatarStarResourceRequestCallback> {

    public AvatarStarResourceRequest(AreaInfo areaInfo, Context context) {
        super(context, null, AdServerRequest.PATH_AVATAR, "suit_info", AvatarSuitInfo.class);
        params.put("kind", "star");
        // A null area sends city_id -1.
        params.put("city_id", areaInfo == null ? -1 : areaInfo.cityId);
    }
}
