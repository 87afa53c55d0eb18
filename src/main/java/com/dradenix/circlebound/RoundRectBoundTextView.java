/*
 * Draws a filled and an outlined rounded rectangle behind the TextView's own text. Subclasses
 * change only the corner radius, through cornerRadius, and setColor sets both paints and redraws.
 */
package com.dradenix.circlebound;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text on a rounded rectangle with its own fill and outline colours, as a label. */
public class RoundRectBoundTextView extends TextView {
	private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public RoundRectBoundTextView(Context context) {
		this(context, null);
	}

	public RoundRectBoundTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFill.setStyle(Paint.Style.FILL);
		mFill.setColor(Color.TRANSPARENT);
		mStroke.setStyle(Paint.Style.STROKE);
		// The outline is one density-independent pixel wide, so it is 2 pixels on a density-2
		// screen.
		mStroke.setStrokeWidth(getResources().getDisplayMetrics().density);
		mStroke.setColor(Color.TRANSPARENT);
	}

	public void setColor(int fillColor, int strokeColor) {
		mFill.setColor(fillColor);
		mStroke.setColor(strokeColor);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The shape is inset by half the stroke width so the outline falls inside the view: a 2 px
		// stroke on a 100 by 40 view gives 1,1 to 99,39.
		float half = mStroke.getStrokeWidth() / 2;
		mRect.set(half, half, getWidth() - half, getHeight() - half);
		float radius = cornerRadius(mRect);
		canvas.drawRoundRect(mRect, radius, radius, mFill);
		canvas.drawRoundRect(mRect, radius, radius, mStroke);
		// The text is drawn last so it sits on top of the fill and the outline.
		super.onDraw(canvas);
	}

	/** The corner radius for the shape drawn in the given bounds. */
	protected float cornerRadius(RectF bounds) {
		return getHeight() / 4f;
	}
}
