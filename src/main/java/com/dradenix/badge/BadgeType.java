package com.dradenix.badge;

/**
 * What a badge counts: all unread messages of a signed-in user, the assistant's messages (all a
 * signed-out user gets), or the red dot of an ad position.
 */
public enum BadgeType {
    MESSAGE_TOTAL, MESSAGE_XIAOMO_COUNT, MESSAGE_NUM_AD
}
