package com.dradenix.mjweather.helper;

import com.dradenix.api.APILifeCycle;
import com.dradenix.api.APIManager;
import com.dradenix.iapi.uihelper.IUIHelper;

/**
 * Offers the main module's shared screen helpers (IUIHelper) to the other modules; the service
 * loader creates it (MJServiceImplPool) and APIManager runs it at start.
 */
public class ShareAPILifeCycle implements APILifeCycle {
    @Override
    public void onSubCreate() {
        APIManager.register(IUIHelper.class, new UIHelper.API());
    }

    @Override
    public void onSubDestroy() {
        APIManager.unRegister(IUIHelper.class);
    }
}
