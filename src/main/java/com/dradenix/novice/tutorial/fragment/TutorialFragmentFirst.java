/*
 * Supplies the first tutorial page's title and text string resources to the shared page layout of
 * TutorialFragmentBase.
 */
package com.dradenix.novice.tutorial.fragment;

import com.dradenix.novice.R;

/** The tutorial's first page. */
public class TutorialFragmentFirst extends TutorialFragmentBase {
    @Override
    protected int titleRes() {
        return R.string.tutorial_first_title;
    }

    @Override
    protected int textRes() {
        return R.string.tutorial_first_text;
    }
}
