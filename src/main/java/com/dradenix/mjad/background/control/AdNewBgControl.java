package com.dradenix.mjad.background.control;

import android.content.Context;

import com.dradenix.mjad.background.data.AdBoneAnimationData;
import com.dradenix.mjad.base.AdClickDataControl;

/** Reports the weather background ad's show and clicks, and opens it. */
public class AdNewBgControl extends AdClickDataControl<AdBoneAnimationData> {

    public AdNewBgControl(Context context) {
        super(context);
    }
}
