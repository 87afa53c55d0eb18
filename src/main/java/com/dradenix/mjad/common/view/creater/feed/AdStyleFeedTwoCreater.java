package com.dradenix.mjad.common.view.creater.feed;

import android.content.Context;

import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;

/** Feed ad with one small picture beside its text: the picture (imageInfo) makes it show. */
public abstract class AdStyleFeedTwoCreater extends AbsAdImageViewCreater {

    public AdStyleFeedTwoCreater(Context context) {
        super(context);
    }
}
