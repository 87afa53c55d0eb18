/*
 * Adds the same gap above and below every row of a list.
 */
package com.dradenix.sakura.feedback;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Keeps the state rows of the feedback dialog apart. */
public class FeedbackItemDecorator extends RecyclerView.ItemDecoration {
    private final int space;

    public FeedbackItemDecorator(Context context) {
        // This is 6 dp in pixels. At density 3 it is 18, so two neighbouring rows end up 36 pixels
        // apart.
        space = (int) (6 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, space, 0, space);
    }
}
