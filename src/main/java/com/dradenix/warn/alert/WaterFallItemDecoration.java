/*
 * Adds the horizontal gap between the two columns of a staggered grid by giving items in span 0
 * right padding and items in the other span left padding. Full-span rows such as the picture
 * footer get no offset. A spacing of zero, including the no-argument constructor, uses
 * GlobalUtils.mMarginSmall.
 */
package com.dradenix.warn.alert;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class WaterFallItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Zero means use GlobalUtils.mMarginSmall.
     */
    private int spacing;

    public WaterFallItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    public WaterFallItemDecoration() {
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        final StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (layoutParams != null) {
            // Full-span rows cross both columns, so they get no side offset.
            if (!layoutParams.isFullSpan()) {
                // Only the inner edges get space: at 15px, the left column gets 15 on its right
                // and the right column 15 on its left, giving a 30px gap and no outer padding.
                if (layoutParams.getSpanIndex() == 0) {
                    outRect.left = 0;
                    outRect.right = (spacing == 0 ? GlobalUtils.mMarginSmall : spacing);
                } else {
                    outRect.left = (spacing == 0 ? GlobalUtils.mMarginSmall : spacing);
                    outRect.right = 0;
                }
            }
        }
    }
}
