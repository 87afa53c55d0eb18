/*
 * Spaces the rows of a spot list evenly by giving each item the same offsets on every side.
 */
package com.dradenix.redleaves.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.DeviceTool;

/** Keeps the spot rows of a list apart. */
public class SceneItemDecorator extends RecyclerView.ItemDecoration {
    private final int space;

    public SceneItemDecorator(Context context) {
        // Read once here; the value comes from the shared x10 dimension.
        space = (int) DeviceTool.getDeminVal(com.dradenix.mjdimens.R.dimen.x10);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Half the space above and below each row makes two neighbours sum to a full space: with
        // 20 px, rows sit 20 apart and 20 from the sides, the first row only 10 from the top.
        outRect.set(space, space / 2, space, space / 2);
    }
}
