/*
 * A RecyclerView that caps fling velocity at 8000 in either direction on each axis before passing
 * it to the normal fling.
 */
package com.dradenix.newliveview.base.view.gallery;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class SpeedRecyclerView extends RecyclerView {
    public SpeedRecyclerView(Context context) {
        super(context);
    }

    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean fling(int velocityX, int velocityY) {
      return   super.fling(clampFlingVelocity(velocityX),
                clampFlingVelocity(velocityY));
    }

    /**
     * 12000 becomes 8000 and -9500 becomes -8000, while 3000 passes through unchanged. Zero takes
     * the else branch, and Math.max(0, -8000) keeps it 0.
     */
    private int clampFlingVelocity(int velocity) {
        if (velocity > 0) {
                return Math.min(velocity, 8000);
        } else {
                return Math.max(velocity, -8000);
        }
    }
}
