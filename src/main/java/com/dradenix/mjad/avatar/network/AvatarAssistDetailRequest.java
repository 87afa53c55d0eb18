/*
 * Asks the avatar path for the assistant's details and reads the answer's "assist" object; it
 * shares path, key and type with the download count request and differs only by kind.
 */
package com.dradenix.mjad.avatar.network;

import android.content.Context;

import com.dradenix.mjad.avatar.data.AvatarAssistInfo;
import com.dradenix.mjad.base.network.AdDataRequest;
import com.dradenix.mjad.base.network.AdServerRequest;

/** The avatar assistant's details ("assist"). */
public class AvatarAssistDetailRequest extends AdDataRequest<AvatarAssistInfo, AvatarAssistDetailRequestCallback> {

    public AvatarAssistDetailRequest(Context context) {
        super(context, null, AdServerRequest.PATH_AVATAR, "assist", AvatarAssistInfo.class);
        params.put("kind", "assist");
    }
}
