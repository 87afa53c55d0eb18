package com.dradenix.mjweather;

import androidx.lifecycle.ViewModel;

import com.garvenia.area.FootStepManager;

/**
 * State the main activity shares with its pages: the one FootStepManager, listening to location
 * updates from the start so that a stay in another city is recorded as a footstep city.
 */
public class MainActivityViewModel extends ViewModel {
    public final FootStepManager mFootStepManager = new FootStepManager();

    public MainActivityViewModel() {
        mFootStepManager.addFootStepListener();
    }
}
