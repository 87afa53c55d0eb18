package com.dradenix.prelollipop;

import android.view.View;

/**
 * The view a screen animates back into the thumbnail when it closes.
 */
public class ViewState {
    final View view;

    public ViewState(View view) {
        this.view = view;
    }
}
