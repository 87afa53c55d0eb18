package com.dradenix.index.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradenix.tool.DeviceTool;

public class TipTextView extends TextView {
    private Rect textBounds;
    private Paint tipPaint;
    private int offset;
    private boolean showLine;


    public TipTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public TipTextView(Context context) {
        this(context, null, 0);
    }

    public TipTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint(){
        textBounds = new Rect();
        tipPaint = new Paint();
        tipPaint.setStyle(Paint.Style.STROKE);
        tipPaint.setAntiAlias(true);
        tipPaint.setColor(Color.WHITE);
        tipPaint.setStrokeWidth(DeviceTool.dp2px(1.5f));
        offset = DeviceTool.dp2px(6);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (showLine) {
            int lineCount = getLineCount();
            Layout layout = getLayout();
            for (int i = 0; i < lineCount; i++) {
                // getLineBounds returns the baseline y of line i; textBounds is only the
                // out-parameter it requires.
                int line_y = getLineBounds(i, textBounds);
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);
                float startX = layout.getPrimaryHorizontal(lineStart);
                // v is the width of the line's first character; endX adds it to the last
                // character's position, using that width in place of the last character's own.
                float v = layout.getPrimaryHorizontal(lineStart + 1) - startX;
                float endX = layout.getPrimaryHorizontal(lineEnd - 1) + v;
                // 在每行基线下方画线
                int padLeft = getCompoundPaddingLeft();
                canvas.drawLine(startX + padLeft, line_y + offset, endX + padLeft, line_y + offset, tipPaint);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * invalidate schedules the redraw and must be called on the UI thread.
     */
    public void setLine(boolean showLine) {
        this.showLine = showLine;
        invalidate();
    }
}
