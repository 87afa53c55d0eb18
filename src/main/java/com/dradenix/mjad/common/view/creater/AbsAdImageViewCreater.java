package com.dradenix.mjad.common.view.creater;

import android.content.Context;

/** The styles whose ad is a picture (banner, big picture, picture with text). */
public abstract class AbsAdImageViewCreater extends AbsAdStyleViewCreater {

    public AbsAdImageViewCreater(Context context) {
        super(context);
    }
}
