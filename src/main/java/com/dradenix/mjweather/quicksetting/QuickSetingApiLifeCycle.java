/*
 * Registers an IQuickSetingCase with APIManager when the module is created and unregisters it when
 * the module is destroyed. Each reportEveryDay call builds a new QuickSettingCase on the
 * application context and hands the call to it.
 */
package com.dradenix.mjweather.quicksetting;

import com.dradenix.api.APILifeCycle;
import com.dradenix.api.APIManager;
import com.dradenix.iapi.tile.IQuickSetingCase;
import com.dradenix.tool.AppDelegate;

/** Offers the quick-settings tile's daily report (IQuickSetingCase) to the main screen. */
public class QuickSetingApiLifeCycle implements APILifeCycle {
    @Override
    public void onSubCreate() {
        APIManager.register(IQuickSetingCase.class, new IQuickSetingCase() {
            @Override
            public void reportEveryDay() {
                new QuickSettingCase(AppDelegate.getAppContext()).reportEveryDay();
            }
        });
    }

    @Override
    public void onSubDestroy() {
        APIManager.unRegister(IQuickSetingCase.class);
    }
}
