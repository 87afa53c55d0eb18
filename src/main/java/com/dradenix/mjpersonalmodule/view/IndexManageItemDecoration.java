/*
 * Gives each grid cell of view type 1 or 3 a 4dp gap on every side, so neighbouring cells sit 8dp
 * apart. All other rows get no offset.
 */
package com.dradenix.mjpersonalmodule.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.DeviceTool;

/** Spacing of the manage grid: a small gap around each service cell, none around full-row titles. */
public class IndexManageItemDecoration extends RecyclerView.ItemDecoration {

    private final int gap = DeviceTool.dp2px(4f);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // A view with no holder counts as type -1 and so gets no gap.
        int type = holder == null ? -1 : holder.getItemViewType();
        if (type == 1 || type == 3) {
            outRect.set(gap, gap, gap, gap);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
