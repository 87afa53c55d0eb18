package com.dradenix.circlebound;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

/** A text on a shape with round ends (a circle when it is square), with fill and outline colours, as a badge. */
public class CircleBoundTextView extends RoundRectBoundTextView {

	public CircleBoundTextView(Context context) {
		this(context, null);
	}

	public CircleBoundTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected float cornerRadius(RectF bounds) {
		return Math.min(bounds.width(), bounds.height()) / 2f;
	}
}
