/*
 * A RecyclerView whose height is bounded by the screen height, and which reports a non-touch
 * nested parent only while it can still scroll down.
 */
package com.dradenix.warn.alert.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.DeviceTool;

public class RecyclerViewNew extends RecyclerView {
    public RecyclerViewNew(@NonNull Context context) {
        super(context);
    }

    public RecyclerViewNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The incoming height spec is replaced with AT_MOST screen height, so even inside an
        // unbounded parent it gets a bounded height.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(DeviceTool.getScreenHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            // Once the list cannot scroll further down, non-touch scrolling reports no nested
            // parent.
            return canScrollVertically(1);
        }
        return super.hasNestedScrollingParent(type);
    }
}
