/*
 * Draws a one-pixel line along the bottom edge of every attached row.
 */
package com.dradenix.redleaves.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A thin line under each row of a spot list. */
public class SceneSubscribeDecorator extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public SceneSubscribeDecorator(Context context) {
        // Black at alpha 0x1F, a faint translucent line.
        paint.setColor(0x1F000000);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the attached children are walked, so lines follow the rows on screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The rectangle spans the child's width and its last pixel row, inside the child's
            // bounds.
            c.drawRect(child.getLeft(), child.getBottom() - 1, child.getRight(), child.getBottom(), paint);
        }
    }
}
