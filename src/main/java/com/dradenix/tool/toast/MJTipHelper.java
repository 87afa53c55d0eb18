/*
 * Each helper builds a tip through MJTipView.Builder with the success or fail mode and shows it at
 * the builder's default two-second, short-toast duration; the resource id forms read their text
 * through the builder's context.
 */
package com.dradenix.tool.toast;

import android.content.Context;

/** One-line success and failure tips. */
public final class MJTipHelper {

    private MJTipHelper() {
    }

    public static void showSuccessTip(Context context, CharSequence message) {
        new MJTipView.Builder(context).message(message).showMode(MJTipView.TipMode.SUCCESS).show();
    }

    public static void showSuccessTip(Context context, int resId) {
        new MJTipView.Builder(context).message(resId).showMode(MJTipView.TipMode.SUCCESS).show();
    }

    public static void showFailTip(Context context, CharSequence message) {
        new MJTipView.Builder(context).message(message).showMode(MJTipView.TipMode.FAIL).show();
    }

    public static void showFailTip(Context context, int resId) {
        new MJTipView.Builder(context).message(resId).showMode(MJTipView.TipMode.FAIL).show();
    }
}
