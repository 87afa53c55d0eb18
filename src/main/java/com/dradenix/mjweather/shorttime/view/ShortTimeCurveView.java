/*
 * Draws a normalised line chart. setDataPoints copies the points and asks for a redraw, and onDraw
 * scales every x by the largest x and every y by the largest y, so the highest point touches the
 * top and the furthest point the right edge. The open curve is stroked first, then closed along
 * the bottom and filled translucent.
 */
package com.dradenix.mjweather.shorttime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.base.shorttime.entity.ShortCurveDataPoint;

import java.util.ArrayList;
import java.util.List;

/** The short-time rain line of the main page: the rain amount of the coming minutes as a filled curve. */
public class ShortTimeCurveView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final List<ShortCurveDataPoint> points = new ArrayList<>();

    public ShortTimeCurveView(Context context) {
        this(context, null);
    }

    public ShortTimeCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        linePaint.setColor(Color.WHITE);
        fillPaint.setColor(0x66FFFFFF);
    }

    /**
     * The points are copied into the view's own list, so later changes to the caller's list do not
     * show; null clears the chart.
     */
    public void setDataPoints(List<ShortCurveDataPoint> dataPoints) {
        points.clear();
        if (dataPoints != null) {
            points.addAll(dataPoints);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A single point or an unmeasured view draws nothing.
        if (points.size() < 2 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Both maxima start at 0, so negative values never widen the scale.
        double maxY = 0;
        float maxX = 0;
        for (ShortCurveDataPoint point : points) {
            maxY = Math.max(maxY, point.getY());
            maxX = Math.max(maxX, point.getX());
        }
        // When there is no rain at all, a flat line is drawn one pixel above the bottom.
        if (maxY <= 0 || maxX <= 0) {
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, linePaint);
            return;
        }
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            ShortCurveDataPoint point = points.get(i);
            // For example, x 30 of a largest x 60 on a 300 px wide view lands at 150 px; y 2 of a
            // largest y 4 on a 100 px tall view lands 50 px from the top.
            float x = point.getX() / maxX * getWidth();
            float y = (float) (getHeight() - point.getY() / maxY * getHeight());
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);
        // The stroke is drawn before these steps, so the closing edges along the bottom get only
        // the fill.
        path.lineTo(getWidth(), getHeight());
        path.lineTo(0, getHeight());
        path.close();
        canvas.drawPath(path, fillPaint);
    }
}
