package com.dradenix.appwidget.image;

/**
 * The drawers of the clock skins (D): the face as every drawer draws it; the 4x2 adds the flip
 * clock of its own.
 */
public abstract class DAWFaceDrawer extends AWFaceDrawer {

    protected DAWFaceDrawer(ImageRemoteViews remoteViews) {
        super(remoteViews);
    }

    /** The 4x2 clock's face; the other sizes give their own. */
    @Override
    protected int[] faceSize() {
        return new int[]{640, 320};
    }
}
