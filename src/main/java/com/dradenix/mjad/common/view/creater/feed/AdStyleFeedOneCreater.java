package com.dradenix.mjad.common.view.creater.feed;

import android.content.Context;

import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;

/** Feed ad with a big picture: the picture (imageInfo) makes it show. */
public abstract class AdStyleFeedOneCreater extends AbsAdImageViewCreater {

    public AdStyleFeedOneCreater(Context context) {
        super(context);
    }
}
