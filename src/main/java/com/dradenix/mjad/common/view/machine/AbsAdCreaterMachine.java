package com.dradenix.mjad.common.view.machine;

import android.content.Context;
import android.os.Build;

import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.enumdata.ThirdAdPartener;

/** Picks the creater of a page's ads by the ad's partner and style code. */
public abstract class AbsAdCreaterMachine {
    protected Context context;

    public AbsAdCreaterMachine(Context context) {
        this.context = context;
    }

    public abstract AbsAdStyleViewCreater getViewCreater(ThirdAdPartener partener, int styleCode);

    /** Whether the device runs an x86 CPU (the video players' libraries are not built for it). */
    protected boolean hasX86CPU() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi != null && abi.startsWith("x86")) {
                return true;
            }
        }
        return false;
    }
}
