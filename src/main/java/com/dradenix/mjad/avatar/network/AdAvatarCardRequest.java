/*
 * Asks the avatar path for the cards of one type and reads the answer's "cards" value as a list of
 * AvatarCard; no position is sent.
 */
package com.dradenix.mjad.avatar.network;

import android.content.Context;

import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.mjad.base.network.AdDataRequest;
import com.dradenix.mjad.base.network.AdServerRequest;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The cards the avatar holds up, of a type ("cards"). */
public class AdAvatarCardRequest extends AdDataRequest<List<AvatarCard>, AdAvatarCardRequestCallback> {

    public AdAvatarCardRequest(Context context, int type) {
        // The anonymous TypeToken keeps the List element type, so Gson builds AvatarCard items.
        super(context, null, AdServerRequest.PATH_AVATAR, "cards", new TypeToken<List<AvatarCard>>() { }.getType());
        params.put("kind", "card");
        params.put("type", type);
    }
}
