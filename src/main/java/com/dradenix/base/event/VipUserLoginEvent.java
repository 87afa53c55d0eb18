package com.dradenix.base.event;

/**
 * Posted when the signed-in user's member state is known or changed.
 */
public class VipUserLoginEvent {
    public final boolean mIsVip;
    /** The account that became (or stopped being) a member. */
    public final String mSnsId;

    public VipUserLoginEvent(boolean isVip) {
        this(isVip, "");
    }

    public VipUserLoginEvent(boolean isVip, String snsId) {
        mIsVip = isVip;
        mSnsId = snsId == null ? "" : snsId;
    }
}
