/*
 * Plots each day's high and low temperature as two smoothed curves, with a dot for each day,
 * across five equal columns. setData copies the list and calls refreshCurves. refreshCurves finds
 * the temperature range, derives pixels per degree, places one high and one low point per day, and
 * turns each point list into a Bézier path. onDraw only strokes those cached paths and draws the
 * dots. Points take their x positions from the column sizes in effect when setData runs, so a
 * width change in onSizeChanged reaches the drawing only through a later setData.
 */
package com.dradenix.mjweather.mjb.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.util.ArrayList;
import java.util.List;

import moji.com.mjweather.R;

public class Day5View extends View {
    /**
     * Starting width before layout; onSizeChanged replaces it with the measured width. The height
     * is never updated from layout, so yScale always fits the curves into this dimension value.
     */
    private int viewWidth = (int) (DeviceTool.getScreenWidth() - DeviceTool.getDeminVal(R.dimen.x40));
    private int viewHeight = (int) DeviceTool.getDeminVal(R.dimen.x52);

    private float columnWidth;
    private float halfColumnWidth;
    private float strokeWidth;
    private float dotRadius;
    /**
     * Highest daily high and lowest daily low across the list. Highs set the top of the plot and
     * lows set the bottom.
     */
    private float maxTemperature;
    private float minTemperature;
    /**
     * Pixels per degree; a point's downward offset is its difference from maxTemperature times
     * this value.
     */
    private float yScale;
    private List<ForecastDayList.ForecastDay> forecastDays = new ArrayList<>(5);

    private Paint highLinePaint;
    private Paint lowLinePaint;
    private Paint dotPaint;
    private List<PointF> highPoints = new ArrayList<>();
    private List<PointF> lowPoints = new ArrayList<>();
    private Path highPath;
    private Path lowPath;

    public Day5View(Context context) {
        this(context, null);
    }

    public Day5View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Day5View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        // Sizes come from dpToPx, so they are whole pixels; at density 3, strokeWidth is 3 and
        // dotRadius is 6.
        strokeWidth = dpToPx(context, 1);
        lowLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lowLinePaint.setStyle(Paint.Style.STROKE);
        lowLinePaint.setStrokeWidth(strokeWidth);
        lowLinePaint.setColor(0xFF81C9FF);
        lowPath = new Path();
        lowPath.setFillType(Path.FillType.WINDING);

        highPath = new Path();
        highPath.setFillType(Path.FillType.WINDING);
        highLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highLinePaint.setStyle(Paint.Style.STROKE);
        highLinePaint.setStrokeWidth(strokeWidth);
        highLinePaint.setColor(0xFFFFDA6A);
        dotRadius = dpToPx(context, 2);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(0xFFFFFFFF);
        // Sets column sizes from the pre-layout width, so points get x positions even if setData
        // runs before onSizeChanged.
        setViewWidth(viewWidth);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each path is drawn before its dots so the dots sit on top of the line; highs go first,
        // so the low curve and its dots cover the high ones where they cross.
        canvas.drawColor(0xFFFFFFFF);
        canvas.drawPath(highPath, highLinePaint);
        drawPoints(canvas, true);
        canvas.drawPath(lowPath, lowLinePaint);
        drawPoints(canvas, false);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only column sizes change here; existing points and paths keep their old x positions
        // until the next setData.
        setViewWidth(w);
    }

    /**
     * Copies the list, so later changes to the caller's list do not affect drawing. An empty list
     * leaves the previous points and paths on screen because refreshCurves returns before touching
     * them.
     */
    public void setData(List<ForecastDayList.ForecastDay> forecastDayList) {
        this.forecastDays.clear();
        this.forecastDays.addAll(forecastDayList);
        refreshCurves(forecastDayList);
        postInvalidate();
    }

    private void computeTemperatureRange(List<ForecastDayList.ForecastDay> todayRealTimeTempList) {
        int listSize = todayRealTimeTempList.size();
        // The seeds start at the extremes so the first day always replaces them; the only caller,
        // refreshCurves, never passes an empty list.
        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;
        float temp;
        int mTemperatureHigh;
        int mTemperatureLow;
        for (int i = 0; i < listSize; i++) {
            mTemperatureHigh = todayRealTimeTempList.get(i).mTemperatureHigh;
            mTemperatureLow = todayRealTimeTempList.get(i).mTemperatureLow;

            temp = mTemperatureHigh;
            if (temp > max) {
                max = temp;
            }
            temp = mTemperatureLow;
            if (temp < min) {
                min = temp;
            }
        }
        maxTemperature = max;
        minTemperature = min;
    }

    private void computeYScale() {
        // Leaves a margin of two outer dot radii above the top point and below the bottom one.
        // Example: viewHeight 156, strokeWidth 3 and dotRadius 6 give 156 - 36 = 120 px, and a
        // range of 10 to 30 degrees then gives 6 px per degree.
        yScale = (viewHeight - (dotRadius + strokeWidth) * 4) / (maxTemperature - minTemperature);
    }

    private void setViewWidth(int width) {
        this.viewWidth = width;
        // Integer division: a width of 1003 gives 200 px columns, and the leftover pixels at the
        // right stay unused.
        columnWidth = this.viewWidth / 5;
        halfColumnWidth = columnWidth / 2f;
    }

    private void refreshCurves(List<ForecastDayList.ForecastDay> todayRealTimeTempList) {
        if (todayRealTimeTempList.isEmpty()) {
            return;
        }
        computeTemperatureRange(todayRealTimeTempList);
        computeYScale();
        computePoints();
        highPath.reset();
        lowPath.reset();
        buildSmoothPath(highPoints, highPath);
        buildSmoothPath(lowPoints, lowPath);
    }

    private void computePoints() {
        highPoints.clear();
        lowPoints.clear();
        // Top margin of one outer dot diameter. Continuing the computeYScale example, 2 * 9 = 18:
        // a 30 degree high lands at y 18 and a 10 degree low at 18 + 20 * 6 = 138, leaving 18 px
        // below.
        float constantYValue = (strokeWidth + dotRadius) * 2;
        float x, y;
        int i;
        for (i = 0; i < forecastDays.size(); i++) {
            // Day i is centred in column i; with 200 px columns, x runs 100, 300, 500, 700, 900.
            x = halfColumnWidth + i * columnWidth;
            y = constantYValue + (maxTemperature - forecastDays.get(i).mTemperatureHigh) * yScale;
            // Coordinates are truncated to whole pixels before they are stored.
            highPoints.add(new PointF((int) x, (int) y));
            y = constantYValue + (maxTemperature - forecastDays.get(i).mTemperatureLow) * yScale;
            lowPoints.add(new PointF((int) x, (int) y));
        }
    }

    /**
     * Gives each interior point two Bézier controls and joins the points through them. With fewer
     * than three points there is no midpoint of midpoints, and nothing is added to the path.
     */
    private void buildSmoothPath(List<PointF> curvePoints, Path smoothPath) {
        if (curvePoints == null || curvePoints.isEmpty()) {
            return;
        }
        List<PointF> centralPointOfLine = new ArrayList();
        List<PointF> centralOfCentralPoints = new ArrayList();
        List<PointF> controlPoints = new ArrayList();
        int i, j;
        for (i = 0; i < curvePoints.size(); i++) {
            if (i == curvePoints.size() - 1) {
                break;
            }
            // Midpoint of each segment between neighbouring points; n points give n - 1 midpoints.
            centralPointOfLine.add(new PointF((curvePoints.get(i).x + curvePoints.get(i + 1).x) / 2,
                    (curvePoints.get(i).y + curvePoints.get(i + 1).y) / 2));
        }
        if (centralPointOfLine.isEmpty()) {
            return;
        }

        for (i = 0; i < centralPointOfLine.size(); i++) {
            if (i == centralPointOfLine.size() - 1) {
                break;
            }
            // Midpoint of each pair of adjacent segment midpoints, one for each interior point.
            centralOfCentralPoints.add(new PointF((centralPointOfLine.get(i).x + centralPointOfLine.get(i + 1).x) / 2,
                    (centralPointOfLine.get(i).y + centralPointOfLine.get(i + 1).y) / 2));
        }

        if (centralOfCentralPoints.isEmpty()) {
            return;
        }
        PointF p0 = null, p1 = null;
        for (i = 0; i < curvePoints.size(); i++) {
            if (i == 0 || i == curvePoints.size() - 1) {
                continue;
            }
            p0 = new PointF();
            p1 = new PointF();
            // Shift the midpoints so their own midpoint (centralOfCentralPoints) lands on the
            // point. For (0,0),(10,10),(20,0): midpoints (5,5),(15,5), centralOfCentralPoints
            // (10,5), controls (5,10) and (15,10), a flat tangent at the peak.
            p0.x = curvePoints.get(i).x - centralOfCentralPoints.get(i - 1).x + centralPointOfLine.get(i - 1).x;
            p0.y = curvePoints.get(i).y - centralOfCentralPoints.get(i - 1).y + centralPointOfLine.get(i - 1).y;
            p1.x = curvePoints.get(i).x - centralOfCentralPoints.get(i - 1).x + centralPointOfLine.get(i).x;
            p1.y = curvePoints.get(i).y - centralOfCentralPoints.get(i - 1).y + centralPointOfLine.get(i).y;
            controlPoints.add(p0);
            controlPoints.add(p1);
        }
        if (controlPoints.isEmpty()) {
            return;
        }
        // controlPoints holds two controls per interior point. The first segment is a quadTo
        // through the first one; middle segments are cubicTo through the right control of point j
        // and the left control of point j+1.
        for (j = 0; j < curvePoints.size(); j++) {
            if (j == 0) {
                smoothPath.moveTo(curvePoints.get(j).x, curvePoints.get(j).y);
                smoothPath.quadTo(controlPoints.get(j).x, controlPoints.get(j).y, curvePoints.get(j + 1).x, curvePoints.get(j + 1).y);
            } else if (j < curvePoints.size() - 2) {
                smoothPath.cubicTo(controlPoints.get(j * 2 - 1).x, controlPoints.get(j * 2 - 1).y,
                        controlPoints.get(j * 2).x, controlPoints.get(j * 2).y,
                        curvePoints.get(j + 1).x, curvePoints.get(j + 1).y);
            } else if (j == curvePoints.size() - 2) {
                // The final segment starts a new contour with moveTo at the second-to-last point
                // and reaches the last point through the last control. For five points the path is
                // a quad to point 1, cubics to points 2 and 3, then this quad to point 4.
                smoothPath.moveTo(curvePoints.get(j).x, curvePoints.get(j).y);
                smoothPath.quadTo(controlPoints.get(controlPoints.size() - 1).x, controlPoints.get(controlPoints.size() - 1).y, curvePoints.get(j + 1).x,
                        curvePoints.get(j + 1).y);
            }
        }
    }

    private void drawPoints(Canvas canvas, boolean typeHigh) {
        List<PointF> points;
        if (typeHigh) {
            points = highPoints;
        } else {
            points = lowPoints;
        }
        for (int i = 0; i < points.size(); i++) {
            // The shared paint is recoloured for every point: first a disk of radius strokeWidth +
            // dotRadius in the line's colour, then a white centre of radius strokeWidth on top of
            // it.
            dotPaint.setColor(typeHigh ? 0xFFFFDA6A : 0xFF81C9FF);
            canvas.drawCircle(points.get(i).x, points.get(i).y, strokeWidth + dotRadius, dotPaint);
            dotPaint.setColor(0xFFFFFFFF);
            canvas.drawCircle(points.get(i).x, points.get(i).y, strokeWidth, dotPaint);
        }
    }

    private int dpToPx(Context context, float dp) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel; 1 dp at density 2.75
        // gives 3.25, so 3 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
