/*
 * Draws a bitmap inside a line of text, centred on the text's ascent-to-descent band. getSize
 * widens the line's font metrics so a tall image is not clipped, and draw centres the image in
 * whatever line box the layout then gives it.
 */
package com.garvenia.area;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/** An image in a line of text, centred on the text's height. */
public class VerticalImageSpan extends ImageSpan {

	public VerticalImageSpan(Context context, Bitmap bitmap) {
		super(context, bitmap);
	}

	@Override
	public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Drawable drawable = getDrawable();
		int height = drawable.getBounds().height();
		if (fm != null) {
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			int textHeight = pfm.descent - pfm.ascent;
			int centre = pfm.ascent + textHeight / 2;
			// The metrics only grow as far as the image needs. With ascent -30, descent 10 and a
			// 60 px image, the centre is -10, so ascent becomes -40 and descent becomes 20.
			fm.ascent = Math.min(pfm.ascent, centre - height / 2);
			fm.descent = Math.max(pfm.descent, centre + height / 2);
			fm.top = fm.ascent;
			fm.bottom = fm.descent;
		}
		return drawable.getBounds().right;
	}

	@Override
	public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
					 @NonNull Paint paint) {
		Drawable drawable = getDrawable();
		canvas.save();
		// The image is centred on the whole line box from top to bottom, not on the baseline y.
		int transY = top + (bottom - top - drawable.getBounds().height()) / 2;
		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}
}
