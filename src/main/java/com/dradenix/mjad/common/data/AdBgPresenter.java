package com.dradenix.mjad.common.data;

import android.content.Context;

import com.dradenix.mjad.util.AdUtil;

/** Says whether the weather page may show a background ad's tag: while background ads are on. */
public class AdBgPresenter {

    public AdBgPresenter(Context context) {
    }

    public boolean getBgVisibility() {
        return AdUtil.isUseAdBg();
    }
}
