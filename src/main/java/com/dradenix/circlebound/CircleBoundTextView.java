package com.dradenix.circlebound;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text on a shape with round ends (a circle when it is square), with fill and outline colours, as a badge. */
public class CircleBoundTextView extends TextView {
	private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public CircleBoundTextView(Context context) {
		this(context, null);
	}

	public CircleBoundTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFill.setStyle(Paint.Style.FILL);
		mFill.setColor(Color.TRANSPARENT);
		mStroke.setStyle(Paint.Style.STROKE);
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
		float half = mStroke.getStrokeWidth() / 2;
		mRect.set(half, half, getWidth() - half, getHeight() - half);
		float radius = Math.min(mRect.width(), mRect.height()) / 2f;
		canvas.drawRoundRect(mRect, radius, radius, mFill);
		canvas.drawRoundRect(mRect, radius, radius, mStroke);
		super.onDraw(canvas);
	}
}
