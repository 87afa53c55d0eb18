package com.dradenix.mjad.background;

import com.dradenix.mjad.background.data.AdBg;
import com.dradenix.mjad.enumdata.ERROR_CODE;

import java.util.ArrayList;

/** Hears the weather background ads of a scene. */
public interface BgAdCallback {
    void onSuccess(ArrayList<AdBg> ads, String sessionId);

    void onFailed(ERROR_CODE errorCode, String sessionId);
}
