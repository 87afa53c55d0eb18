/*
 * A SwipeRefreshLayout whose refresh gesture depends on a chosen set of children instead of a
 * single target: setSwipeableChildren looks the children up by id, and canChildScrollUp asks each
 * of them whether it can still scroll toward its top.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

    private View[] swipeableChildren;

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        // Returns false, letting the refresh start, as soon as one listed child is shown and
        // already at its top; with no children set, or none shown, it returns true and the gesture
        // never starts.
        if (null != swipeableChildren && swipeableChildren.length > 0) {
            for (View view : swipeableChildren) {
                if (null != view && view.isShown() && !canScrollUp(view)) {
                    return false;
                }
            }
        }
        return true;
    }

    public void setSwipeableChildren(int... ids) {
        // Views are found at call time, so call this after the children exist; ids that are not
        // found leave null entries, which canChildScrollUp skips.
        swipeableChildren = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            swipeableChildren[i] = findViewById(ids[i]);
        }
    }

    private static boolean canScrollUp(View view) {
        return ViewCompat.canScrollVertically(view, -1);
    }
}
