package com.dradenix.push;

/**
 * Makes the push type for a message, or null for a message of unknown kind.
 */
public class PushTypeFactory {

    public static AbsPushType buildPushType(PushData pushData) {
        if (pushData == null || pushData.name == null) {
            return null;
        }
        PushType type = PushType.fromTag(pushData.name);
        return type == null ? null : new AbsPushType(type, pushData);
    }
}
