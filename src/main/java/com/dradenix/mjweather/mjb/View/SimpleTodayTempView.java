/*
 * Draws a small decorative chart: a fixed rising curve from a low-temperature point at the left to
 * a high-temperature point at the right, with the two temperature values by its ends and a label
 * under each end. init measures text, builds every paint and gradient, places five fixed points,
 * and turns them into a line path and a closed fill path; the geometry does not change after that.
 * setWeatherData only replaces the two numbers shown. onDraw layers the text, the fill under the
 * curve, a blurred shadow of the curve clipped to the fill, the gradient curve and the two end
 * rings. linePaint is reused across passes with its settings switched between them.
 */
package com.dradenix.mjweather.mjb.View;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SimpleTodayTempView extends View {
    private Path linePath;
    private Path fillPath;
    private Paint tempTextPaint;
    private Paint linePaint;
    private Paint dotPaint;
    private Paint fillPaint;
    private Paint labelPaint;
    private float tempTextSize;
    private float labelTextSize;
    private float textGap;
    private float dotRadius;
    /**
     * Offset from a text line's vertical centre to its baseline, taken from font metrics in init;
     * tempTextBaseline is the same value for the temperature paint.
     */
    private float labelBaseline;
    private float tempTextBaseline;
    private float topOffset;
    private float bottomOffset;
    /**
     * Height of the band the curve climbs through; the curve starts at the band's bottom edge and
     * ends at its top edge.
     */
    private float chartHeight;
    private float ringStrokeWidth;
    /**
     * Width of the first label. The curve ends and temperature texts are placed labelWidth / 2 to
     * the right of each label's left edge.
     */
    private float labelWidth;

    private float shadowOffset;

    private LinearGradient trendGradient;

    private int viewWidth;
    private int viewHeight;

    private BlurMaskFilter shadowFilter;

    /**
     * Horizontal distance from the low end to the high end, shared by the points, the temperatures
     * and the labels.
     */
    private float columnSpacing;
    private String[] labels = {"最低温", "最高温"};
    /**
     * Index 0 holds the low value and index 1 the high value, matching the order of labels.
     */
    private int[] temperatures = new int[2];
    private List<PointF> points = new ArrayList<>();

    public SimpleTodayTempView(Context context) {
        this(context, null);
    }

    public SimpleTodayTempView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleTodayTempView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {

        // An OUTER blur draws the glow only outside the stroke's shape, so the shadow pass adds a
        // halo without repainting the line itself.
        shadowFilter = new BlurMaskFilter(dpToPx(context, 6), BlurMaskFilter.Blur.OUTER);
        tempTextSize = dpToPx(context, 14);
        labelTextSize = dpToPx(context, 10);
        textGap = dpToPx(context, 1);

        // 上方温度绘制区
        tempTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tempTextPaint.setTextSize(tempTextSize);
        tempTextPaint.setColor(Color.BLACK);
        tempTextPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = tempTextPaint.getFontMetrics();
        topOffset = dpToPx(context, 20);
        chartHeight = dpToPx(context, 23);
        dotRadius = dpToPx(context, 3);
        bottomOffset = dpToPx(context, 14);
        shadowOffset = dpToPx(context, 2);

        dpToPx(context, 16);
        columnSpacing = dpToPx(context, 110);
        viewWidth = dpToPx(context, 140);
        viewHeight = dpToPx(context, 70);
        new RectF(0, 0, viewWidth, viewHeight);
        // Half the text height minus the descent: with ascent -30 and descent 8 this is 19 - 8 =
        // 11, so putting the baseline 11 px below a chosen y centres the text on that y.
        tempTextBaseline = (fm.descent - fm.ascent) / 2 - fm.descent;

        // 下方标签绘制区
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setColor(0xFF828282);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        fm = labelPaint.getFontMetrics();
        labelBaseline = (fm.descent - fm.ascent) / 2 - fm.descent;
        labelWidth = labelPaint.measureText(labels[0]);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dpToPx(context, 2));
        linePaint.setColor(0xFFFFB500);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFFFDFAF5);

        linePath = new Path();
        linePath.setFillType(Path.FillType.WINDING);
        fillPath = new Path();
        fillPath.setFillType(Path.FillType.WINDING);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.STROKE);
        ringStrokeWidth = dpToPx(context, 2);
        // Rings are drawn as strokes of this width, and drawDots uses it again to size the inner
        // ring.
        dotPaint.setStrokeWidth(ringStrokeWidth);
        dotPaint.setColor(0xFFBFDFF7);
        // Vertical gradient over the chart band: the first colour at its top edge, where the curve
        // ends, and the last at its bottom edge, where it starts, so the curve changes colour as
        // it climbs.
        trendGradient = new LinearGradient(0, topOffset, 0, topOffset + chartHeight,
                new int[]{0xFFFFB500, 0xFFFDF160, 0xFF7DC7FF}, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.MIRROR);

        // The fill starts as a translucent tint at the top of the band and fades to the background
        // colour at the bottom of the fill area.
        LinearGradient bgFillGradient =
                new LinearGradient(0, topOffset, 0, topOffset + chartHeight + bottomOffset,
                        0x30FFA700, 0xFFFDFAF5, Shader.TileMode.CLAMP);
        fillPaint.setShader(bgFillGradient);

        // 固定的五个上升曲线点
        points.add(new PointF(labelWidth / 2, chartHeight + topOffset));
        // The points step a quarter of columnSpacing to the right and rise through sixths of
        // chartHeight. At density 2, with topOffset 40 and chartHeight 46, y runs 86, about 78.3,
        // 63, about 47.7 and 40.
        points.add(new PointF(labelWidth / 2 + columnSpacing / 4, topOffset + chartHeight * 5 / 6));
        points.add(new PointF(labelWidth / 2 + columnSpacing / 2, topOffset + chartHeight / 2));
        points.add(new PointF(labelWidth / 2 + columnSpacing * 3 / 4, topOffset + chartHeight / 6));
        points.add(new PointF(labelWidth / 2 + columnSpacing, topOffset));

        // 构建线路
        updatePaths(points, linePath, fillPath);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTemperatures(canvas);
        drawLabels(canvas);
        drawFill(canvas);
        // Shadow pass: clipping to fillPath keeps only the part of the glow inside the filled area
        // under the curve, and the translate moves it down by shadowOffset. restoreToCount undoes
        // both the clip and the translate before the main line is drawn.
        int saveCount = canvas.save();
        canvas.clipPath(fillPath);
        linePaint.setColor(0xFFFFC800);
        linePaint.setShader(null);
        linePaint.setMaskFilter(shadowFilter);
        canvas.translate(0, shadowOffset);
        drawLine(canvas);
        canvas.restoreToCount(saveCount);
        // The shared paint must drop the blur and take the gradient back before the main pass;
        // with the mask filter left on, the visible line would be blurred as well.
        linePaint.setMaskFilter(null);
        linePaint.setShader(trendGradient);
        drawLine(canvas);
        // Dots are drawn last so the end rings sit over the line.
        drawDots(canvas);
    }

    private void drawFill(Canvas canvas) {
        // 画一条闭合的path路线
        canvas.drawPath(fillPath, fillPaint);
    }

    /**
     * 绘制最低温和最高温数值
     */
    private void drawTemperatures(Canvas canvas) {
        int tempX;
        int tempY;
        String text;
        for (int i = 0; i < 2; i++) {
            tempX = (int) (labelWidth / 2 + columnSpacing * i);
            // Centres the text half a text size below the top of the view. The low value (i == 0)
            // moves down by chartHeight to sit near the lower, left end of the curve.
            tempY = (int) (tempTextSize / 2 + tempTextBaseline);


            if (i == 0) {
                tempY += chartHeight;
            }
            text = temperatures[i] + "°";
            // Subtracting half the measured width centres the string on tempX, even though the
            // paint aligns text to the left.
            canvas.drawText(text, tempX - tempTextPaint.measureText(text) / 2, tempY, tempTextPaint);
        }
    }

    private void drawLabels(Canvas canvas) {
        int labelX;
        int labelY;
        for (int i = 0; i < labels.length; i++) {
            // Labels are left-aligned at 0 and columnSpacing; the curve ends sit labelWidth / 2
            // further right.
            labelX = (int) (columnSpacing * i);
            // Both labels share one baseline below the fill area: the bottom of the fill, plus
            // half the label size and the centring offset, plus dotRadius and textGap as extra
            // spacing.
            labelY = (int) (topOffset + chartHeight + bottomOffset + labelTextSize / 2 + labelBaseline + dotRadius + textGap);
            canvas.drawText(labels[i], labelX, labelY, labelPaint);
        }
    }

    /**
     * 绘制折线
     */
    private void drawLine(Canvas canvas) {
        canvas.drawPath(linePath, linePaint);
    }

    /**
     * 绘制首尾圆点
     */
    private void drawDots(Canvas canvas) {
        // Only the first and last points get rings. dotPaint strokes, so each ring is a coloured
        // stroke at dotRadius followed by a background-coloured stroke at dotRadius -
        // ringStrokeWidth. At density 2 (radius 6, width 4) the first stroke covers 4 to 8 px from
        // the centre and the second covers 0 to 4, leaving a hollow ring.
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                dotPaint.setColor(0xFFBFDFF7);
                canvas.drawCircle(points.get(i).x, points.get(i).y, dotRadius, dotPaint);
                dotPaint.setColor(0xFFFDFAF5);
                canvas.drawCircle(points.get(i).x, points.get(i).y, dotRadius - ringStrokeWidth, dotPaint);
            } else if (i == points.size() - 1) {
                dotPaint.setColor(0xFFFFC800);
                canvas.drawCircle(points.get(i).x, points.get(i).y, dotRadius, dotPaint);
                dotPaint.setColor(0xFFFDFAF5);
                canvas.drawCircle(points.get(i).x, points.get(i).y, dotRadius - ringStrokeWidth, dotPaint);
            }
        }
    }

    /**
     * Only the displayed numbers change; the curve's shape and position stay as built in init.
     */
    public void setWeatherData(int temp_min, int temp_max) {
        this.temperatures[0] = temp_min;
        this.temperatures[1] = temp_max;
        postInvalidate();
    }

    /**
     * 由贝赛尔曲线拟合所有点，并构建闭合的填充路径
     */
    private void updatePaths(List<PointF> curvePoints, Path linePath, Path fillPath) {
        linePath.reset();
        fillPath.reset();
        buildSmoothPath(curvePoints, linePath);
        // The fill copies the finished line. The lineTo calls then continue from its last point
        // down to the bottom of the fill area, across to below the first point, and back up to the
        // first point. With topOffset 40, chartHeight 46 and bottomOffset 28, the bottom edge is
        // at y 114.
        fillPath.addPath(linePath);
        PointF pointLast = curvePoints.get(curvePoints.size() - 1);
        PointF pointStart = curvePoints.get(0);
        fillPath.lineTo(pointLast.x, topOffset + chartHeight + bottomOffset);
        fillPath.lineTo(pointStart.x, topOffset + chartHeight + bottomOffset);
        fillPath.lineTo(pointStart.x, pointStart.y);
    }

    /**
     * For the five fixed points this adds a quad to point 1, cubics to points 2 and 3, then a
     * moveTo at point 3 and a quad to point 4. At least three points are needed for anything to be
     * added.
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
            centralOfCentralPoints.add(new PointF((centralPointOfLine.get(i).x + centralPointOfLine.get(i + 1).x) / 2,
                    (centralPointOfLine.get(i).y + centralPointOfLine.get(i + 1).y) / 2));
        }

        if (centralOfCentralPoints.isEmpty()) {
            return;
        }
        PointF p0, p1;
        for (i = 0; i < curvePoints.size(); i++) {
            if (i == 0 || i == curvePoints.size() - 1) {
                continue;
            }
            p0 = new PointF();
            p1 = new PointF();
            // Left control of point i: the previous segment midpoint, shifted by the gap between
            // point i and its midpoint of midpoints.
            p0.x = curvePoints.get(i).x - centralOfCentralPoints.get(i - 1).x + centralPointOfLine.get(i - 1).x;
            p0.y = curvePoints.get(i).y - centralOfCentralPoints.get(i - 1).y + centralPointOfLine.get(i - 1).y;
            // Right control: the next segment midpoint, shifted the same way. The two controls end
            // up symmetric about point i, which keeps the curve's direction continuous there.
            p1.x = curvePoints.get(i).x - centralOfCentralPoints.get(i - 1).x + centralPointOfLine.get(i).x;
            p1.y = curvePoints.get(i).y - centralOfCentralPoints.get(i - 1).y + centralPointOfLine.get(i).y;
            controlPoints.add(p0);
            controlPoints.add(p1);
        }
        if (controlPoints.isEmpty()) {
            return;
        }
        for (j = 0; j < curvePoints.size(); j++) {
            if (j == 0) {
                smoothPath.moveTo(curvePoints.get(j).x, curvePoints.get(j).y);
                smoothPath.quadTo(controlPoints.get(j).x, controlPoints.get(j).y, curvePoints.get(j + 1).x, curvePoints.get(j + 1).y);
            } else if (j < curvePoints.size() - 2) {
                smoothPath.cubicTo(controlPoints.get(j * 2 - 1).x, controlPoints.get(j * 2 - 1).y,
                        controlPoints.get(j * 2).x, controlPoints.get(j * 2).y,
                        curvePoints.get(j + 1).x, curvePoints.get(j + 1).y);
            } else if (j == curvePoints.size() - 2) {
                smoothPath.moveTo(curvePoints.get(j).x, curvePoints.get(j).y);
                smoothPath.quadTo(controlPoints.get(controlPoints.size() - 1).x, controlPoints.get(controlPoints.size() - 1).y, curvePoints.get(j + 1).x,
                        curvePoints.get(j + 1).y);
            }
        }
    }

    private int dpToPx(Context context, float dp) {
        // Rounds to the nearest whole pixel, so every size set in init is an integer.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
