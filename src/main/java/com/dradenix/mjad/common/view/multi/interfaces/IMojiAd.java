/*
 * The calls a slot view showing several ads must answer: where it sits, switches for crystal and
 * self video play, loading and filling its ads, and reporting shows.
 */
package com.dradenix.mjad.common.view.multi.interfaces;

import android.view.ViewGroup;

import com.dradenix.mjad.common.config.AdCommonParamsBuilder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.view.IAbstractMask;

import java.util.List;

/** A view showing the several ads of one slot. */
public interface IMojiAd {
    void setParentView(ViewGroup parentView);

    void changeCrystalVideoPlay(boolean isChange);

    void changeSelfVideoPlay(boolean isChange);

    void fillData(List<AdCommon> data, IAbstractMask mask, String tagId);

    void initData(AdCommonParamsBuilder paramsBuilder);

    void loadAd(AdCommonParamsBuilder paramsBuilder);

    /**
     * Unlike loadAd, this also takes the tag id that fillData receives.
     */
    void loadLocalAd(AdCommonParamsBuilder paramsBuilder, String tagId);

    void recordShow(boolean isCallback, boolean isTimeout, boolean isClick, boolean isClose);

    void updateAdData();
}
