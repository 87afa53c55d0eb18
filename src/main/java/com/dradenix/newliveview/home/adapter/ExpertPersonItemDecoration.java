package com.dradenix.newliveview.home.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.DeviceTool;

/**
 * Spacing of the horizontal row of expert cards: a margin before the first card and between cards,
 * and after the last one.
 */
public class ExpertPersonItemDecoration extends RecyclerView.ItemDecoration {
    private final int margin = DeviceTool.dp2px(10f);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? margin : margin / 2;
        RecyclerView.Adapter adapter = parent.getAdapter();
        outRect.right = adapter != null && position == adapter.getItemCount() - 1 ? margin : margin / 2;
    }
}
