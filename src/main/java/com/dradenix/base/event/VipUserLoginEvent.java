package com.dradenix.base.event;

/**
 * Posted when the signed-in user's member state is known or changed.
 */
public class VipUserLoginEvent {
    public final boolean mIsVip;

    public VipUserLoginEvent(boolean isVip) {
        mIsVip = isVip;
    }
}
