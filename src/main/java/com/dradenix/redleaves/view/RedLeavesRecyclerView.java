/*
 * A RecyclerView subclass for spot lists; the AttributeSet constructor is the one layout inflation
 * uses.
 */
package com.dradenix.redleaves.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The list of red leaves spots. */
public class RedLeavesRecyclerView extends RecyclerView {

    public RedLeavesRecyclerView(Context context) {
        super(context);
    }

    public RedLeavesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
