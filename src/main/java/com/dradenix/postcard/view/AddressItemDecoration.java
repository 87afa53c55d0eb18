/*
 * Sets only the bottom offset of every item, including the last, to the space given in pixels. The
 * other offsets are left as RecyclerView passes them.
 */
package com.dradenix.postcard.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Leaves the given space below each address card. */
public class AddressItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public AddressItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.bottom = space;
    }
}
