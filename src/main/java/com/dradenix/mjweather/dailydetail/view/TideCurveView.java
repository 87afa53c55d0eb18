/*
 * Draws a tide-height curve whose width grows with the number of data entries. setDataToView
 * resizes the view, converts the entries into points and stores them as pending. The next onDraw
 * makes them the current set, widens the value range and hands the drawing to CurveDrawer. The
 * curve stops at the current-time point unless the yesterday flag is set.
 */
package com.dradenix.mjweather.dailydetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.mjweather.dailydetail.entity.TideTrend24Hour;
import com.dradenix.mjweather.dailydetail.utils.CurveDrawer;
import com.dradenix.mjweather.dailydetail.utils.DataPointsConvertor;
import com.dradenix.mjweather.dailydetail.utils.draw.DataPoint;
import com.dradenix.mjweather.dailydetail.utils.draw.FloatPoint;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.List;
import java.util.Vector;

import moji.com.mjweather.R;

public class TideCurveView extends View {
    private Paint paint = null;
    private Vector<DataPoint> points = null;
    /**
     * Written by setDataToView and swapped into points at the start of onDraw, so a new data set
     * is picked up only on the next draw.
     */
    private Vector<DataPoint> pendingPoints = null;

    private boolean yesterday = false;

    public TideCurveView(Context context) {
        super(context);
    }

    public TideCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TideCurveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        MJLogger.d("TideCurveView", "onDraw()");
        if (pendingPoints != null && pendingPoints.size() > 0) {
            points = pendingPoints;
            pendingPoints = null;
        }
        if (points == null) {
            return;
        }

        float width = getWidth();
        float height = getHeight();

        FloatPoint range = DataPointsConvertor.getYRange(points);

        float min = range.getX();
        float max = range.getY();

        float delta = max - min;

        // Only the lower bound is stretched, by half the spread. A range of 1 to 3 becomes 0 to 3,
        // which leaves the lowest third of the drawing span below the curve.
        min = min - (delta / 2);
        max = range.getY();

        String nowText = DeviceTool.getStringById(R.string.now);
        int currentIndex = DataPointsConvertor.getCurrentPointIndex(points,
                nowText);

        // The point labelled with the localized "now" string bounds the drawn part; for
        // yesterday's data every point is drawn.
        int maxIndex = currentIndex;
        if (yesterday) {
            maxIndex = points.size();
        }
        CurveDrawer.draw(canvas, points, width, height, min, max,
                -DeviceTool.dp2px(20), maxIndex);
    }

    public void setDataToView(List<TideTrend24Hour> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Each entry claims 51dp, so 24 entries make the view 24 times that wide. The view must
        // already have layout params from a parent when this runs.
        layoutParams.width = DeviceTool.dp2px(51) * data.size();

        setLayoutParams(layoutParams);

        paint = new Paint();
        paint.setColor(0x00FFFFFF);
        paint.setStrokeWidth(7);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        pendingPoints = DataPointsConvertor.getPointsByTideData(data);
        postInvalidate();
    }

    /**
     * Only stores the flag and requests no redraw; it takes effect on the next onDraw.
     */
    public void setYesterday(boolean isYesterday) {
        yesterday = isYesterday;
    }
}
