package com.dradenix.pay;

import android.content.Context;

import com.dradenix.tool.AppDelegate;
// The build writes R for the packages the sources import it from; the pay channels use this one.
import com.dradenix.pay.R;

/**
 * What every pay channel shares: the app's context.
 */
public abstract class PayBase {
    protected Context mContext = AppDelegate.getAppContext();
}
