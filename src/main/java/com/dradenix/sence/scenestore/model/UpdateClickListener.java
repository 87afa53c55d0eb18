/*
 * Click handler that starts updateScene, which downloads the scene's missing files.
 */
package com.dradenix.sence.scenestore.model;

import android.view.View;

public class UpdateClickListener extends BaseOnclickListener {

    public UpdateClickListener(BgStoreModel model) {
        super(model);
    }

    @Override
    public void onClick(View v) {
        SceneSwitchHelper switchHelper = new SceneSwitchHelper();
        switchHelper.updateScene(mBgStoreModel);
    }
}
