package com.dradenix.dialog;

import android.view.View;

/**
 * The view of a MJSpecificDialog, handed to its click listener.
 */
public class DialogViewHolder {
    public final View itemView;

    public DialogViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
