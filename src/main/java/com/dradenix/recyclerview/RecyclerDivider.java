/*
 * Reserves room after each list item and paints a divider into it. getItemOffsets adds the
 * drawable's intrinsic height for a vertical list, or its intrinsic width for any other
 * orientation value. onDraw places the drawable in that gap for each laid-out child. If the
 * drawable cannot be loaded, no room is reserved and nothing is drawn.
 */
package com.dradenix.recyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the given drawable between the items of a list: below each item of a vertical list, right
 * of each item of a horizontal one. The drawable's own size is the divider's thickness.
 */
public class RecyclerDivider extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mDrawableRes;
    /**
     * Loaded by divider() from the list's context on first use and kept after that. While loading
     * fails it stays null, so every later call tries again.
     */
    private Drawable mDivider;

    public RecyclerDivider(int orientation, @DrawableRes int drawableRes) {
        mOrientation = orientation;
        mDrawableRes = drawableRes;
    }

    private Drawable divider(RecyclerView parent) {
        if (mDivider == null) {
            mDivider = ContextCompat.getDrawable(parent.getContext(), mDrawableRes);
        }
        return mDivider;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        Drawable d = divider(parent);
        if (d == null) {
            outRect.setEmpty();
        } else if (mOrientation == RecyclerView.VERTICAL) {
            // A drawable with no intrinsic size reports -1, which clamps to 0, so no room is
            // reserved.
            outRect.set(0, 0, 0, Math.max(d.getIntrinsicHeight(), 0));
        } else {
            outRect.set(0, 0, Math.max(d.getIntrinsicWidth(), 0), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        Drawable d = divider(parent);
        if (d == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == RecyclerView.VERTICAL) {
                // The divider starts below the child's bottom margin and spans the list's width
                // inside its padding. For example, bottom 100, margin 8 and height 2 give bounds
                // from 108 to 110.
                int top = child.getBottom() + params.bottomMargin;
                d.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + Math.max(d.getIntrinsicHeight(), 0));
            } else {
                int left = child.getRight() + params.rightMargin;
                d.setBounds(left, parent.getPaddingTop(), left + Math.max(d.getIntrinsicWidth(), 0), parent.getHeight() - parent.getPaddingBottom());
            }
            d.draw(c);
        }
    }
}
