package com.dradenix.mjweather.dailydetail.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dradenix.mjweather.dailydetail.utils.enumdata.ALIGN_TYPE;

/**
 * Text placement for the tide curve.
 */
public class DrawUtil {

    public static float getTextHeight(String text, Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /**
     * Draws text so that the point of its box named by type sits at (x, y); the box's bottom is
     * the font's descent line.
     */
    public static void drawTextAlignPosition(Canvas canvas, Paint paint, ALIGN_TYPE type, float x, float y, String text) {
        if (canvas == null || paint == null || text == null) {
            return;
        }
        float width = paint.measureText(text);
        float left = type == ALIGN_TYPE.RIGHT_BOTTOM ? x - width : x - width / 2;
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, left, y - paint.getFontMetrics().descent, paint);
        paint.setTextAlign(align);
    }
}
