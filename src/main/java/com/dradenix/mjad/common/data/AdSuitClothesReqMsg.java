package com.dradenix.mjad.common.data;

import java.util.List;

/**
 * What the avatar suit ad request tells the server of the suits shown so far: the ids shown, the
 * one showing, how often, where the rotation stands and whether it rotates.
 */
public class AdSuitClothesReqMsg {
    public List<Long> mShowAdIds;
    public long mShowId;
    public int mShowTimes;
    public int mShowAdIndex;
    public boolean mIsRollPoling;
}
