/*
 * Sends kind "download_stat" to the avatar path and reads the answer's "assist" object as
 * AvatarAssistInfo, the same path, key and type as the assistant details request.
 */
package com.dradenix.mjad.avatar.network;

import android.content.Context;

import com.dradenix.mjad.avatar.data.AvatarAssistInfo;
import com.dradenix.mjad.base.network.AdDataRequest;
import com.dradenix.mjad.base.network.AdServerRequest;

/** Counts an avatar download and answers the count ("assist"). */
public class AvatarDownloadStatisticsRequest extends AdDataRequest<AvatarAssistInfo, AvatarDownloadStatisticsRequestCallback> {

    public AvatarDownloadStatisticsRequest(Context context) {
        super(context, null, AdServerRequest.PATH_AVATAR, "assist", AvatarAssistInfo.class);
        params.put("kind", "download_stat");
    }
}
