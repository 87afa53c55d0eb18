/*
 * Base frame for views holding several ads. Each of its three constructors keeps the context in
 * mContext for subclasses.
 */
package com.dradenix.mjad.common.view.multi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dradenix.mjad.common.config.AdCommonParamsBuilder;

/** The frame of a multi-ad view, with what its slot asked for. */
public abstract class BaseMultiAdViewGroup extends FrameLayout {
    protected Context mContext;
    /**
     * Not assigned here, so it stays null until a subclass sets it.
     */
    protected AdCommonParamsBuilder mAdCommonParamsBuilder;

    public BaseMultiAdViewGroup(Context context) {
        super(context);
        mContext = context;
    }

    public BaseMultiAdViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BaseMultiAdViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }
}
