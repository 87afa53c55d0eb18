/*
 * Draws a tide-style curve onto a Canvas and records its geometry in two shared static vectors for
 * other views to read. draw() maps Y values between min and max into the height left after top and
 * bottom text margins, and spaces points evenly along X. It draws dashed verticals with big labels
 * for points that carry data content, bottom labels, a dim glow stroke, a bright stroke clipped to
 * the part from the selected point onward, and a filled area down to the baseline.
 * mTideFloatViewData gets tagged markers: X range, bar geometry, sea level and Y-axis ticks.
 * mTideSuspendData gets each point's canvas position. All state is static, paints and paths are
 * created lazily by initResources, and both public methods are synchronized on the class.
 */
package com.dradenix.mjweather.dailydetail.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;

import com.dradenix.mjweather.dailydetail.utils.draw.DataPoint;
import com.dradenix.mjweather.dailydetail.utils.draw.FloatPoint;
import com.dradenix.mjweather.dailydetail.utils.enumdata.ALIGN_TYPE;
import com.dradenix.skinshop.util.Util;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.text.DecimalFormat;
import java.util.Vector;

import moji.com.mjweather.R;

public class CurveDrawer {

    public enum TYPE {
        TIDE
    }

    // value range of the Y axis in painting
    private static float rangeMin;
    private static float rangeMax;
    private static float yScale;
    // width of a data point in canvas
    private static float pointWidth;

    /**
     * Both vectors are cleared at the start of each valid draw and refilled, so readers see the
     * result of the last successful call only.
     */
    public static volatile Vector<DataPoint> mTideFloatViewData = new Vector<>();
    public static volatile Vector<DataPoint> mTideSuspendData = new Vector<>();


    public static final int ALPHA_100 = 0xFF;
    public static final int ALPHA_50 = 0x50;
    public static final int ALPHA_20 = 0x32;
    public static final int ALPHA_10 = 0x16;


    public static final int COLOR_BALCK = 0;
    public static final int COLOR_WHITE = 0xffffff;

    private static float barWidth = 0;

    public static final String TAG_X_RANGE = "TAG_X_RANGE";
    public static final String TAG_BEGIN_AND_END_X = "TAG_BEGIN_AND_END_X";
    public static final String TAG_SEA_LEVEL = "TAG_SEA_LEVEL";
    public static final String TAG_YAXIS = "TAG_YAXIS";
    public static final String TAG_YAXIS_0 = "TAG_YAXIS_0";

    /**
     * With this selection value, every bottom label gets full alpha, and the bright stroke covers
     * the whole curve because suspendx stays 0.
     */
    public static final int AUTO_POSITION = -1;
    /**
     * number of steps for y-axis
     */
    public static final int STEP_NUM_Y = 3;

    private static boolean resourcesInitialized;
    private static Paint curvePaint;
    private static Paint glowPaint;
    private static Paint areaPaint;
    private static Paint textPaint;
    private static Paint bigTextPaint;
    private static Paint dashLinePaint;
    private static Path curvePath;
    private static Path verticalPath;
    /**
     * Set by initResources from the screen width: 1.5, 1.0 or 0.8.
     */
    public static float mDotScale = 1.0f;
    private static float bigTextSize;
    private static float textSize;
    private static int screenWidth;
    private static int strokeWidth = 7;
    // drawFilter is used to draw the paint smoothly
    private static PaintFlagsDrawFilter drawFilter;


    private static void ensureInitialized() {
        if (!resourcesInitialized) {
            initResources();
        }
    }

    /**
     * Adds STEP_NUM_Y + 1 evenly spaced ticks from rangeMin to rangeMax; for example, min 0 and
     * max 3 give values 0, 1, 2, 3. Only the first tick is tagged TAG_YAXIS_0. Labels keep at most
     * two decimals, so 1.3333 becomes "1.33".
     */
    private static void addYAxisPoints(float padding) {
        float gap = (rangeMax - rangeMin) / STEP_NUM_Y;
        float value;
        for (int i = 0; i <= STEP_NUM_Y; i++) {
            value = i * gap + rangeMin;
            float y = toYPosition(value) + padding;
            String xContnet;
            if (i == 0) {
                xContnet = TAG_YAXIS_0;
            } else {
                xContnet = TAG_YAXIS;
            }
            final DataPoint point = new DataPoint(0, y);
            point.setXContent(xContnet);
            point.setDataContent(new DecimalFormat("#.##").format(value));
            mTideFloatViewData.add(point);
        }
    }


    /**
     * Canvas Y grows downward, so rangeMax maps to 0 and rangeMin to the plot height. For example,
     * max 4 and yScale 10 put value 1 at 30, and callers then add the top margin.
     */
    private static float toYPosition(float y) {
        return (rangeMax - y) * yScale;
    }


    public static synchronized void draw(Canvas canvas, Vector<DataPoint> pointList, float numberWidth, float height,
                                         float min, float max, float padding, int selectPosition) {
        // Invalid input returns before the shared vectors are cleared, so they keep the previous
        // draw's data.
        if (canvas == null || pointList == null || pointList.size() == 0 || numberWidth <= 0 || max < min || height <= 0) {
            MJLogger.d(CurveDrawer.class.getSimpleName(), "Parameter Error in CurveDrawer.draw()!");
            return;
        }

        // initialize data
        rangeMin = min;
        rangeMax = max;

        int num = pointList.size();
        ensureInitialized();
        int index = 0;
        canvas.setDrawFilter(drawFilter);
        float rangeY = rangeMax - rangeMin;

        float textHeight = DrawUtil.getTextHeight("ffgg", textPaint);
        // clip canvas to ensure it won't draw out of drawing area
        canvas.clipRect(0, 0, numberWidth, height);
        // The width holds num + 0.3 slots. For example, width 1030 with 10 points gives pointWidth
        // 100 and barWidth 80.
        pointWidth = numberWidth / (num + 0.3f);
        barWidth = pointWidth * 0.8f;
        // Top and bottom margins are each one text height plus 17dp, and the curve uses the height
        // between them.
        float offSetY = textHeight + dipToPx(17);
        float offSetY2 = textHeight + dipToPx(17);
        // A zero range would divide by zero, so yScale becomes 0 and every point sits on the top
        // margin.
        yScale = rangeY > 0 ? (height - offSetY - offSetY2) / rangeY : 0;
        // The vectors are public and may have been set to null elsewhere, hence the recreation.
        if (mTideFloatViewData == null) {
            mTideFloatViewData = new Vector<>();
        } else {
            mTideFloatViewData.clear();
        }
        if (mTideSuspendData == null) {
            mTideSuspendData = new Vector<>();
        } else {
            mTideSuspendData.clear();
        }

        DataPoint point;
        // For this marker the Y slot carries the full width; the next marker carries barWidth as X
        // and half a slot as Y. Readers tell them apart by tag.
        point = new DataPoint(0, numberWidth);
        point.setXContent(TAG_X_RANGE);
        mTideFloatViewData.add(point);
        point = new DataPoint(barWidth, pointWidth * 0.5f);
        point.setXContent(TAG_BEGIN_AND_END_X);
        mTideFloatViewData.add(point);

        // The first point's extra content carries the sea level. If parsing throws
        // NumberFormatException, the sentinel stays, and a marker is added only when the value
        // lies within [min, max].
        float sealevel = -65535;
        try {
            sealevel = Float.parseFloat(pointList.get(0).getExtraContent());

        } catch (NumberFormatException e) {
            MJLogger.e("CurveDrawer", e);
        }
        if (sealevel >= rangeMin && sealevel <= rangeMax) {
            float y = toYPosition(sealevel) + offSetY;
            point = new DataPoint(0, y);
            point.setXContent(TAG_SEA_LEVEL);
            mTideFloatViewData.add(point);
        }
        //Y轴刻度点
        addYAxisPoints(offSetY);
        //计算曲线点
        float x = barWidth + padding;
        float y = 0;
        float prex = 0, prey = 0;
        float suspendx = 0;
        for (; index < num; index++) {
            DataPoint indexPoint = pointList.get(index);
            // For example, point X 2, pointWidth 100, barWidth 80 and padding 0 give 2 * 100 + 80
            // = 280.
            x = indexPoint.getX() * pointWidth + (padding + barWidth);
            y = toYPosition(indexPoint.getY()) + offSetY;
            DataPoint dotPoint = new DataPoint(x, y);
            mTideSuspendData.add(dotPoint);
            if (selectPosition == index) {
                suspendx = x;
            }
            if (index == 0) {
                curvePath.reset();
                curvePath.moveTo(x, y);
            } else {
                // Each previous point is the control point and the segment ends at the midpoint,
                // which smooths the curve. The lineTo after the loop finishes it at the last real
                // point.
                curvePath.quadTo(prex, prey, (x + prex) / 2, (y + prey) / 2);
            }
            String details = indexPoint.getXContent();
            String tempDegree = indexPoint.getDataContent();
            //画竖线
            if (Util.isNotNull(tempDegree)) {
                verticalPath.reset();
                verticalPath.moveTo(x, toYPosition(rangeMin) + offSetY);
                verticalPath.lineTo(x, y);
                canvas.drawPath(verticalPath, dashLinePaint);
                // Big labels before the selected index are dimmed. With AUTO_POSITION, index is
                // never below -1, so all of them stay at full alpha.
                if (index < selectPosition) {
                    bigTextPaint.setAlpha(ALPHA_50);
                } else {
                    bigTextPaint.setAlpha(ALPHA_100);
                }
                DrawUtil.drawTextAlignPosition(canvas, bigTextPaint, ALIGN_TYPE.CENTER_BOTTOM, x, toYPosition(rangeMin) + offSetY, tempDegree);
            }
            //文字透明度
            if (selectPosition == AUTO_POSITION) {
                textPaint.setAlpha(ALPHA_100);
            } else {
                if (index == 0) {
                    textPaint.setAlpha(ALPHA_50);
                }
                if (index == selectPosition) {
                    textPaint.setAlpha(ALPHA_100);
                }
            }
            DrawUtil.drawTextAlignPosition(canvas, textPaint, ALIGN_TYPE.CENTER_BOTTOM, x, height - dipToPx(8),
                    details);
            prex = x;
            prey = y;
        }
        curvePath.lineTo(x, y);
        // draw curve
        canvas.drawPath(curvePath, glowPaint);
        canvas.save();
        canvas.clipRect(suspendx, 0, x, toYPosition(rangeMin) + offSetY);
        canvas.drawPath(curvePath, curvePaint);
        canvas.restore();
        // draw area
        FloatPoint firstPoint = pointList.get(0);
        // The same path is extended down to the baseline and back to the first point's x. A FILL
        // paint closes the open contour when it fills.
        curvePath.lineTo(x, toYPosition(rangeMin) + offSetY);
        curvePath.lineTo(padding + barWidth + firstPoint.getX() * pointWidth, toYPosition(rangeMin) + offSetY);
        canvas.drawPath(curvePath, areaPaint);
    }


    /**
     * Stroke width and dot scale follow the screen width in pixels: above 720 gives 5, above 480
     * gives 3, otherwise 2. Each paint is created only while null, so a later call changes
     * strokeWidth but not an existing curvePaint.
     */
    public static synchronized void initResources() {
        bigTextSize = DeviceTool.getDeminVal(R.dimen.curve_big_text_size);
        textSize = DeviceTool.getDeminVal(R.dimen.curve_text_size);
        screenWidth = DeviceTool.getScreenWidth();
        if (screenWidth > 720) {
            strokeWidth = 0x05;
            mDotScale = 1.5f;
        } else if (screenWidth > 480) {
            strokeWidth = 0x03;
            mDotScale = 1.0f;
        } else {
            strokeWidth = 0x02;
            mDotScale = 0.8f;
        }
        if (curvePath == null) {
            curvePath = new Path();
        }
        if (verticalPath == null) {
            verticalPath = new Path();
        }
        if (curvePaint == null) {
            curvePaint = new Paint();
            // COLOR_WHITE has a zero alpha byte, so setAlpha must follow setColor or the stroke
            // would be fully transparent; the same order holds for the other paints.
            curvePaint.setColor(COLOR_WHITE);
            curvePaint.setAlpha(ALPHA_100);
            curvePaint.setStrokeWidth(strokeWidth);
            curvePaint.setStyle(Paint.Style.STROKE);
            curvePaint.setAntiAlias(true);
        }

        if (glowPaint == null) {
            glowPaint = new Paint();
            glowPaint.setColor(COLOR_WHITE);
            glowPaint.setAlpha(0x50);
            glowPaint.setStrokeWidth(5);
            glowPaint.setStyle(Paint.Style.STROKE);
            glowPaint.setAntiAlias(true);

        }


        if (dashLinePaint == null) {
            dashLinePaint = new Paint();
            dashLinePaint.setAntiAlias(true);
            dashLinePaint.setDither(true);
            dashLinePaint.setStyle(Paint.Style.STROKE);
            // Dashes are 5px on and 5px off, starting with a phase offset of 1.
            DashPathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
            dashLinePaint.setPathEffect(effects);
            dashLinePaint.setColor(Color.WHITE);
            dashLinePaint.setStrokeWidth(2);
            dashLinePaint.setAlpha(ALPHA_20);
        }

        if (areaPaint == null) {
            areaPaint = new Paint();
            areaPaint.setColor(COLOR_WHITE);
            areaPaint.setAlpha(ALPHA_10);

            areaPaint.setStyle(Paint.Style.FILL);
            areaPaint.setAntiAlias(true);
        }
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setTextSize(textSize);
            textPaint.setColor(COLOR_WHITE);
            textPaint.setAlpha(ALPHA_50);
        }
        if (bigTextPaint == null) {
            bigTextPaint = new Paint();
            bigTextPaint.setColor(COLOR_WHITE);
            bigTextPaint.setAlpha(ALPHA_100);
            bigTextPaint.setTextSize(bigTextSize);
        }
        if (drawFilter == null) {
            // The filter clears no flags and adds anti-aliasing and bitmap filtering to everything
            // drawn on the canvas.
            drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }
        resourcesInitialized = true;
    }

    private static int dipToPx(double dip) {
        // px = density * dp
        final double density = DeviceTool.getDensity();
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 17dp at density
        // 2.75 gives 46.75 + 0.5 = 47.25, so 47.
        return (int) (dip * density + 0.5);

    }

}
