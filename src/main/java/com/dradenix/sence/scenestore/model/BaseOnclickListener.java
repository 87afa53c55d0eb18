/*
 * Abstract click listener that keeps the given BgStoreModel for subclasses to use.
 */
package com.dradenix.sence.scenestore.model;

import android.view.View;

public abstract class BaseOnclickListener implements View.OnClickListener {
    protected BgStoreModel mBgStoreModel;

    public BaseOnclickListener(BgStoreModel bgStoreModel) {
        mBgStoreModel = bgStoreModel;
    }
}
