package com.dradenix.swiperefreshlayout;

import android.view.View;

import androidx.annotation.StringRes;

/**
 * The header of a SwipeRefreshLayout: the view shown above the content while it is pulled down,
 * and its refresh animation.
 */
public interface ViewControl {
    /** Builds the header view. */
    View create();

    /** Gets the animation ready while the header is pulled. */
    void prepareAction();

    void startAction();

    void stopAction();

    void refreshTextViewGravity(int gravity);

    /** A view that follows the pull, or null. */
    View getFollowView();

    void setFollowAnimationPercent(float percent);

    View getActionView();

    /** How far the content must be pulled to start a refresh, in pixels. */
    int getTotalDragDistance();

    /** Height the header keeps while refreshing, in pixels. */
    int getHeaderViewHeight();

    void showTipText(@StringRes int id);
}
