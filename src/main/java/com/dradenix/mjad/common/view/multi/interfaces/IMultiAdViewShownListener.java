package com.dradenix.mjad.common.view.multi.interfaces;

import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.enumdata.MojiAdGoneType;

/** Hears whether a multi-ad view shows (with its height) or went away, and why. */
public interface IMultiAdViewShownListener {
    void onVisible(AbsAdStyleViewCreater creater, int height, String adPosition);

    void onGone(MojiAdGoneType goneType, int height, String adPosition);
}
