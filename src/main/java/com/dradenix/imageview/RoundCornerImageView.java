/*
 * Clips what the view draws to an outline that is rebuilt on each draw. draw gets the outline from
 * buildClipPath, which subclasses override for other shapes such as a circle, and setRadius
 * changes the default rectangle's corner radius and redraws. The path and rectangle are reused
 * across draws instead of being allocated each time.
 */
package com.dradenix.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose picture and background are clipped to rounded corners of setRadius pixels.
 */
public class RoundCornerImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    protected float mRadius;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default radius is 4 dp in pixels, e.g. 4 × 2.75 = 11 px on a screen of density 2.75.
        mRadius = 4 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Takes raw pixels, not dp, so the value replaces the density-scaled default as given.
     */
    public void setRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    /** The outline the drawing is clipped to, for a view of the given size. */
    protected void buildClipPath(Path path, int width, int height) {
        mRect.set(0, 0, width, height);
        path.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        // Before layout the size is zero and there is no outline to clip to, so the view draws
        // unclipped.
        if (getWidth() <= 0 || getHeight() <= 0) {
            super.draw(canvas);
            return;
        }
        // The path is reused, so it must be emptied first, or each draw would add one more shape
        // to it.
        mClipPath.reset();
        buildClipPath(mClipPath, getWidth(), getHeight());
        // Restoring to this count removes the clip again, so it does not reach anything drawn
        // later on the same canvas.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
