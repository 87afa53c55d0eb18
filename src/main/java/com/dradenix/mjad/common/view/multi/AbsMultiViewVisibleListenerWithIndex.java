package com.dradenix.mjad.common.view.multi;

import android.view.View;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.multi.interfaces.IMultiAdViewShownListener;
import com.dradenix.mjad.enumdata.MojiAdGoneType;

import java.lang.ref.WeakReference;

/**
 * What a multi-ad view tells its slot: which of its ads shows (by its module index), or that the
 * view went away and why. Keeps the view weakly.
 */
public abstract class AbsMultiViewVisibleListenerWithIndex implements IMultiAdViewShownListener {
    private final WeakReference<View> viewRef;

    public AbsMultiViewVisibleListenerWithIndex(View view) {
        this.viewRef = new WeakReference<>(view);
    }

    public View getAdView() {
        return viewRef.get();
    }

    public abstract void onAdViewVisible(int moduleIndex);

    public abstract void onAdViewGone(MojiAdGoneType goneType);

    @Override
    public void onVisible(AbsAdStyleViewCreater creater, int height, String adPosition) {
        AdCommon ad = creater == null ? null : creater.getAdCommon();
        onAdViewVisible(ad == null ? 0 : ad.module_index);
    }

    @Override
    public void onGone(MojiAdGoneType goneType, int height, String adPosition) {
        onAdViewGone(goneType);
    }
}
