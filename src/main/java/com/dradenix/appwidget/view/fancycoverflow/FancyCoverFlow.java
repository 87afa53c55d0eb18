/*
 * A Gallery that, with static transformations enabled, works out each child's look from its
 * distance to the centre whenever children are drawn: alpha, scale, rotation and, for image views,
 * saturation move linearly from full at the centre to the unselected values one child width away.
 * The setters only store values, which apply when children are next drawn. Touches are dropped
 * while canScroll is false.
 */
package com.dradenix.appwidget.view.fancycoverflow;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * The row of skins to choose from: the chosen one in the middle at full size, the others smaller,
 * paler and turned by up to the set rotation the farther they are from the middle; while a skin is
 * being applied it does not scroll.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {
    private int maxRotation = 0;
    private float unselectedAlpha = 1f;
    private float unselectedSaturation = 1f;
    private float unselectedScale = 1f;
    private float scaleDownGravity = 0.5f;
    private boolean canScroll = true;

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this the framework would not call getChildStaticTransformation.
        setStaticTransformationsEnabled(true);
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    public void setUnselectedAlpha(float unselectedAlpha) {
        this.unselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canScroll && super.onTouchEvent(event);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int center = getWidth() / 2;
        int childCenter = child.getLeft() + child.getWidth() / 2;
        // Offset is the distance in child widths, capped at 1: a 200-wide child centred 100 px off
        // is at 0.5, and with unselectedAlpha 0.4 gets alpha 1 - 0.5*0.6 = 0.7. Math.max guards
        // against a zero width.
        float offset = Math.min(1f, Math.abs(childCenter - center) / (float) Math.max(1, child.getWidth()));
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - offset * (1f - unselectedAlpha));
        float scale = 1f - offset * (1f - unselectedScale);
        Matrix matrix = t.getMatrix();
        // Scaling pivots at the horizontal centre and at scaleDownGravity of the height: 0.5 for
        // the middle, 1 for the bottom edge.
        matrix.postScale(scale, scale, child.getWidth() / 2f, child.getHeight() * scaleDownGravity);
        if (maxRotation != 0) {
            // Children left of centre turn by a positive angle and those right of it by a negative
            // one, offset times maxRotation degrees.
            matrix.postRotate(Math.signum(center - childCenter) * offset * maxRotation, child.getWidth() / 2f, child.getHeight() / 2f);
        }
        if (child instanceof ImageView) {
            ColorMatrix saturation = new ColorMatrix();
            saturation.setSaturation(1f - offset * (1f - unselectedSaturation));
            ((ImageView) child).setColorFilter(new ColorMatrixColorFilter(saturation));
        }
        return true;
    }
}
