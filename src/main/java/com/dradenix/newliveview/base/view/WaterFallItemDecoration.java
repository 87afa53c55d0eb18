package com.dradenix.newliveview.base.view;

/**
 * The gap between the two columns of a live-view waterfall, as the alert pictures have it: the
 * left column gets it on its right, the right column on its left; full-width rows get none. A
 * spacing of 0 takes the small margin.
 */
public class WaterFallItemDecoration extends com.dradenix.warn.alert.WaterFallItemDecoration {

    public WaterFallItemDecoration() {
        super();
    }

    public WaterFallItemDecoration(int spacing) {
        super(spacing);
    }
}
