package com.dradenix.mjad.common.view.multi.interfaces;

import android.view.View;

import com.dradenix.mjad.common.data.AdCommon;

import java.util.List;

/** Builds the views of a slot's ads and reports their shows. */
public interface IMojiAdPresenter {
    View createView(List<AdCommon> data, IMultiAdViewShownListener listener, String tagId);

    void changeCrystalVideoPlay(boolean isChange);

    void changeSelfVideoPlay(boolean isChange);

    void recordShow(boolean isCallback, boolean isTimeout, boolean isClick, boolean isClose);
}
