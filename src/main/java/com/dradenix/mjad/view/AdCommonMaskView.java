package com.dradenix.mjad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The dark veil over an ad picture on the weather page's cards (AdDispatcher.getResourceIdByPos). */
public class AdCommonMaskView extends View implements IAbstractMask {

    public AdCommonMaskView(Context context) {
        super(context);
    }

    public AdCommonMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showMask(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }
}
