/*
 * Supplies the second tutorial page's title and text string resources to the shared page layout of
 * TutorialFragmentBase.
 */
package com.dradenix.novice.tutorial.fragment;

import com.dradenix.novice.R;

/** The tutorial's second page. */
public class TutorialFragmentSecond extends TutorialFragmentBase {
    @Override
    protected int titleRes() {
        return R.string.tutorial_second_title;
    }

    @Override
    protected int textRes() {
        return R.string.tutorial_second_text;
    }
}
