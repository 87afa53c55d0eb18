package com.dradenix.newliveview.base.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.newliveview.base.utils.GlobalUtils;

/**
 * The gap between the two columns of a live-view waterfall: the left column gets it on its right,
 * the right column on its left; full-width rows get none. A spacing of 0 takes the small margin.
 */
public class WaterFallItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public WaterFallItemDecoration() {
        this(0);
    }

    public WaterFallItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
            return;
        }
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.isFullSpan()) {
            return;
        }
        int gap = spacing == 0 ? GlobalUtils.mMarginSmall : spacing;
        if (params.getSpanIndex() == 0) {
            outRect.right = gap;
        } else {
            outRect.left = gap;
        }
    }
}
