package com.dradenix.mjweather;

import com.dradenix.mjad.tab.blocking.TabAdBlockFragment;

/**
 * A page of the main tab bar. MainFragmentTabHost keeps every page it has opened and hides all but
 * the current one, so onShow and onHide tell a page when it comes into view and when it leaves it:
 * on a tab switch, and on resume and pause while it is the current tab. Each page can show its
 * tab's blocking ad (TabAdBlockFragment).
 */
public abstract class TabFragment extends TabAdBlockFragment {

    protected abstract void onShow();

    protected abstract void onHide();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHide();
        } else {
            onShow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onHide();
        }
    }
}
