/*
 * Reserves room below each row of a RecyclerView in getItemOffsets and paints the drawable there
 * in onDraw, which runs before the rows are drawn.
 */
package com.dradenix.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a drawable under each row of a vertical RecyclerView, as tall as the drawable's own
 * height, across the list's width less its padding.
 */
public class ItemDivider extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;

    public ItemDivider(Context context, int drawableId) {
        // When the resource gives no drawable, mDivider stays null and the decoration neither adds
        // space nor draws.
        mDivider = ContextCompat.getDrawable(context, drawableId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is offset, by the drawable's intrinsic height, so every row, the last
        // included, gets room for one divider.
        outRect.set(0, 0, 0, mDivider == null ? 0 : mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Only the attached children are walked, so dividers are drawn just for rows laid out on
        // screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin, inside the space getItemOffsets
            // reserved.
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }
}
