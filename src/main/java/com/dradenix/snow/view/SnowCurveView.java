/*
 * Draws a snow-depth line chart, one fixed-width column per entry in the order given. setData
 * copies the list and asks for a new layout, because the width in onMeasure is the column count
 * times the column width. onDraw scales each non-negative depth against the largest depth in the
 * list and labels each point with its value. Every column gets a date label, and a negative depth
 * breaks the line so that the next valid day starts a new segment.
 */
package com.dradenix.snow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.http.snow.bean.SnowRecordInfo;
import com.dradenix.tool.DeviceTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The snow depth of the recent days as a curve, one column a day, oldest on the left. Days
 * without data (negative depth) get no point. It is as wide as its columns, for a horizontal
 * scroll view around it.
 */
public class SnowCurveView extends View {

    /**
     * Filled only by setData. onMeasure and onDraw both read it, so its size fixes both the width
     * and the number of columns drawn.
     */
    private final List<SnowRecordInfo.HistoriesBean> days = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("M/d", Locale.getDefault());
    private final int columnWidth = DeviceTool.dp2px(56);
    private int scrollX;

    public SnowCurveView(Context context) {
        this(context, null);
    }

    public SnowCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.rgb(63, 127, 191));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DeviceTool.dp2px(2));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(DeviceTool.dp2px(11));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Whole values print without a decimal part: 12.0 gives "12", 12.5 gives "12.5". */
    public static String fmt(float depth) {
        // The cast truncates toward zero, so the equality holds only for values that have no
        // fractional part.
        long whole = (long) depth;
        return depth == whole ? String.valueOf(whole) : String.valueOf(depth);
    }

    public void setData(List<SnowRecordInfo.HistoriesBean> histories) {
        days.clear();
        if (histories != null) {
            days.addAll(histories);
        }
        // The width depends on the list size, so invalidate alone would redraw at the old width;
        // requestLayout makes onMeasure run again.
        requestLayout();
        invalidate();
    }

    /** The scroll offset of the scroll view around it. */
    public void update(int scrollX) {
        this.scrollX = scrollX;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(DeviceTool.dp2px(140), heightMeasureSpec);
        // For example, 5 days at 56dp each measure 280dp wide, unless the suggested minimum width
        // is larger.
        setMeasuredDimension(Math.max(days.size() * columnWidth, getSuggestedMinimumWidth()), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (days.isEmpty()) {
            return;
        }
        // Starting at 1 keeps the divisor at 1 or more, so a list of all zero or all negative
        // depths does not divide by zero, and depths below 1 are scaled as if the maximum were 1.
        float max = 1f;
        for (SnowRecordInfo.HistoriesBean day : days) {
            max = Math.max(max, day.snow_depth);
        }
        // The top and bottom bands of 1.5 text heights hold the value labels above the points and
        // the date labels below them.
        float textHeight = textPaint.getTextSize() * 1.5f;
        float top = textHeight;
        float bottom = getHeight() - textHeight;
        Path path = new Path();
        boolean started = false;
        for (int i = 0; i < days.size(); i++) {
            SnowRecordInfo.HistoriesBean day = days.get(i);
            float x = i * columnWidth + columnWidth / 2f;
            // The date is drawn before the depth check, so days without data still get a label.
            canvas.drawText(dateFormat.format(day.pb_time), x, getHeight() - textPaint.getTextSize() / 2f, textPaint);
            // Resetting started makes the next non-negative day call moveTo, which leaves a gap
            // instead of joining across the missing day.
            if (day.snow_depth < 0) {
                started = false;
                continue;
            }
            // For example, with a 140dp height and 11dp text, top is 16.5 and bottom is 123.5;
            // depth 10 with max 20 gives y = 123.5 - 107 * 0.5 = 69.75, and the column i = 2 gives
            // x = 2 * 56 + 28 = 140.
            float y = bottom - (bottom - top) * day.snow_depth / max;
            if (started) {
                path.lineTo(x, y);
            } else {
                path.moveTo(x, y);
                started = true;
            }
            canvas.drawText(fmt(day.snow_depth), x, y - textPaint.getTextSize() / 2f, textPaint);
        }
        canvas.drawPath(path, linePaint);
    }
}
