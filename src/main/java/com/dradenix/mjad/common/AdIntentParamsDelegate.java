package com.dradenix.mjad.common;

import android.content.Intent;

import com.dradenix.mjad.common.data.AdCommon;

/** What a click hands the page it opens: the intent to fill (may be null) and the ad clicked. */
public class AdIntentParamsDelegate {
    public final Intent intent;
    public final AdCommon adCommon;

    public AdIntentParamsDelegate(Intent intent, AdCommon adCommon) {
        this.intent = intent;
        this.adCommon = adCommon;
    }
}
