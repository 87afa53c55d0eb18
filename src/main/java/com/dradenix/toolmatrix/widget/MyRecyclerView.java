/*
 * A RecyclerView sized for a scrolling parent: its height is capped at the screen height.
 */
package com.dradenix.toolmatrix.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.tool.DeviceTool;

public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(@NonNull Context context) {
        super(context);
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);


    }


    @Override
    public boolean hasNestedScrollingParent(int type) {
        // For TYPE_NON_TOUCH it reports a parent only while it can still scroll down, so at the
        // bottom it reports none.
        if(type == ViewCompat.TYPE_NON_TOUCH) {
            return canScrollVertically(1);
        }else{
            return super.hasNestedScrollingParent(type);
        }
    }

    /**
     * A scroll parent may offer unlimited height; AT_MOST the screen height keeps the list
     * bounded.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(DeviceTool.getScreenHeight(),MeasureSpec.AT_MOST));
    }
}
