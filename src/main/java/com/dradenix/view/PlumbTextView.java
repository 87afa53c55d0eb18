/*
 * Lays text out vertically: each line of the text becomes a column of single characters read top
 * to bottom, and columns are placed from the right edge leftwards in square cells 1.4 times the
 * text size. Measuring and drawing split the text on the same newlines, so both work from the same
 * columns.
 */
package com.dradenix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Text written top to bottom in columns that run from right to left, as a lot's verse is printed.
 * A new line in the text starts a new column.
 */
public class PlumbTextView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public PlumbTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        // The text size is 18 density-independent pixels, so at a density of 2 it is 36 pixels and
        // each cell is 50.4 pixels.
        paint.setTextSize(18 * getResources().getDisplayMetrics().density);
    }

    public void setText(String text) {
        // Null is stored as an empty string so columns() never meets null; requestLayout is needed
        // because the text decides the measured size.
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public String getText() {
        return text;
    }

    private String[] columns() {
        // Empty text gives no columns, whereas splitting an empty string would give one empty
        // column.
        return text.isEmpty() ? new String[0] : text.split("\n");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float cell = paint.getTextSize() * 1.4f;
        int rows = 0;
        for (String column : columns()) {
            rows = Math.max(rows, column.length());
        }
        // The width is one cell per column and the height one cell per character of the longest
        // column. For example, "ab\ncde" at a 50.4 cell asks for 100 by 151 pixels after
        // truncation to int.
        setMeasuredDimension(resolveSize((int) (columns().length * cell), widthMeasureSpec),
                resolveSize((int) (rows * cell), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = paint.getTextSize() * 1.4f;
        String[] columns = columns();
        for (int c = 0; c < columns.length; c++) {
            // Column c starts c+1 cells in from the right edge, shifted by half the cell's spare
            // width so the glyph sits near the cell's middle.
            float x = getWidth() - (c + 1) * cell + (cell - paint.getTextSize()) / 2;
            for (int r = 0; r < columns[c].length(); r++) {
                // Each character is drawn alone, with its baseline at the bottom of its row's
                // cell.
                canvas.drawText(columns[c], r, r + 1, x, (r + 1) * cell, paint);
            }
        }
    }
}
