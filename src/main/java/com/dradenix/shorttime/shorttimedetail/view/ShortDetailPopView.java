/*
 * Draws a precipitation chart. It has three intensity legend labels, four horizontal grid lines,
 * three time labels, and a smoothed cubic Bézier curve with a gradient fill beneath it. All
 * geometry is laid out in a 202×93 design space that scaleX and scaleY stretch to the view's pixel
 * size, and the plot runs from design y 1 down to the baseline at 60. Data goes through
 * setDataPoints, which waits for a measured size and then animates buildCurve over two seconds.
 * onDraw only strokes the paths built there, and draws the curve and fill only while hasRain is
 * set.
 */
package com.dradenix.shorttime.shorttimedetail.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.core.content.ContextCompat;

import com.dradenix.base.shorttime.entity.ShortCurveDataPoint;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.shorttime.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 降水量曲线及时间刻度绘制
 */
public class ShortDetailPopView extends View {

    /**
     * Un-animated pixel positions of every key point from the last buildCurve, kept only for the
     * debug dots drawn when showPoints is set.
     */
    private List<PointF> pointList = new ArrayList<>();

    private Paint gridPaint;// 分隔格子线

    private Paint textPaint;// 文字

    private Path curvePath;
    private Paint linePaint;
    private Paint fillPaint;
    private Paint pointPaint;
    private Path fillPath;

    /**
     * Fraction of the horizontal gap to a neighbouring key point at which each Bézier control
     * point is placed; 0.5 puts it halfway.
     */
    private float smoothFactor = 0.5f;// 平滑系数
    /**
     * Both paddings are in design units and pass through scaleX; the curve spans from leftPadding
     * to viewWidth minus rightPadding.
     */
    private float leftPadding = 28;
    private float rightPadding = 16;

    private int viewWidth, viewHeight;

    private String[] timeLabels;// 底部时间
    private float smallTextSize;// 图例文字
    private float largeTextSize;// 底部时间
    /**
     * Offset from a text line's vertical centre down to its baseline at each size, so drawing at
     * centreY plus this value centres the glyphs.
     */
    private float smallTextBaseline;
    private float largeTextBaseline;

    private boolean showPoints;// 是否绘制调试点
    /**
     * Last progress reported by the animator, reused by onSizeChanged to rebuild the curve at the
     * same stage after a resize.
     */
    private float animatedFraction;
    private List<ShortDataResp.Percent> percentData;
    /**
     * Set when data arrives before the view has a size; onSizeChanged then replays setDataPoints.
     */
    private boolean hasPendingData;
    /**
     * Gates both curve and fill drawing; set from the rain flag in updateView and cleared by
     * showError.
     */
    private boolean hasRain;

    public ShortDetailPopView(Context context) {
        this(context, null);
    }

    public ShortDetailPopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortDetailPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private void initTimeLabels() {
        timeLabels = new String[]{"现在", "1小时后", "2小时后"};
    }

    private void initPaints() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        float density = getResources().getDisplayMetrics().density;
        // 矩形格子线
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(DeviceTool.dp2px(0.5f));
        gridPaint.setColor(ContextCompat.getColor(getContext(), R.color.black_10p));

        // 文字
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // These density-based sizes only last until the first onSizeChanged, which replaces them
        // with sizes scaled to the view width.
        smallTextSize = 10 * density;
        largeTextSize = 11 * density;
        textPaint.setTextSize(smallTextSize);
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.c_999999));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // (descent − ascent)/2 − descent: with ascent −10 and descent 3 this gives 3.5, the
        // distance from the glyph box centre down to the baseline.
        smallTextBaseline = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
        textPaint.setTextSize(largeTextSize);
        fontMetrics = textPaint.getFontMetrics();
        largeTextBaseline = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;

        // 底部时间
        initTimeLabels();

        curvePath = new Path();
        fillPath = new Path();
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFF4294EA);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(density);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        new Paint(Paint.ANTI_ALIAS_FLAG).setColor(0x1A000000);
        // 调试点
        pointPaint = new Paint();
        pointPaint.setColor(Color.RED);
        pointPaint.setStrokeWidth(density * 2);

        Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        backPaint.setColor(0x19000000);
        backPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
    }


    /**
     * 首尾点及极值点：插入水平方向的控制点
     *
     * @param pos        当前点索引
     * @param marksPoint 当前点集合
     * @param insertPos  插入点集合
     */
    private void addEdgeControls(int pos, List<PointF> marksPoint, List<PointF> insertPos) {
        // Index 0 emits the point and its right control, the last index emits its left control and
        // the point, and any other index emits left control, point and right control. Every
        // control keeps the key point's y, giving a horizontal tangent there. Index 0 reads
        // get(1), so at least two points are required.
        if (pos == 0) {
            PointF first = marksPoint.get(0);
            PointF second = marksPoint.get(1);
            insertPos.add(first);
            insertPos.add(new PointF(first.x + (second.x - first.x) * smoothFactor, first.y));
        } else if (pos == marksPoint.size() - 1) {
            PointF last = marksPoint.get(pos - 1);
            PointF current = marksPoint.get(pos);
            insertPos.add(new PointF(current.x - (current.x - last.x) * smoothFactor, current.y));
            insertPos.add(current);
        } else {
            PointF last = marksPoint.get(pos - 1);
            PointF current = marksPoint.get(pos);
            PointF next = marksPoint.get(pos + 1);
            insertPos.add(new PointF(current.x - (current.x - last.x) * smoothFactor, current.y));
            insertPos.add(current);
            insertPos.add(new PointF(current.x + (next.x - current.x) * smoothFactor, current.y));
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawing order sets the stacking: legend, grid and labels first, then the stroke, and
        // the translucent fill last so it tints over the stroke.
        drawLegend(canvas);
        drawGrid(canvas);
        drawTimeLabels(canvas);
        if (showPoints) {
            drawPoints(canvas);// 调试
        }
        drawCurve(canvas);
        drawFillArea(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Acts only on a real size change. Text sizes follow the width at 10/202 and 11/202 of it,
        // so a 404 px wide view gets 20 px legend text, and the baselines are recomputed for the
        // new sizes.
        if (w != viewWidth || h != viewHeight) {
            viewWidth = w;
            viewHeight = h;
            smallTextSize = scaleX(10);
            largeTextSize = scaleX(11);
            textPaint.setTextSize(smallTextSize);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            smallTextBaseline = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
            textPaint.setTextSize(largeTextSize);
            fontMetrics = textPaint.getFontMetrics();
            largeTextBaseline = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
            // Pending data starts its animation now that a size exists; otherwise existing data is
            // rebuilt at its current animation stage for the new size.
            if (hasPendingData) {
                setDataPoints(percentData);
            } else if (percentData != null) {
                buildCurve(percentData, animatedFraction);
            }
            // The gradient runs from the top to the baseline at design y 60, fading the blue from
            // alpha 0x19 to 0x05; CLAMP keeps the end colours beyond that range.
            fillPaint.setShader(new LinearGradient(0, 0, 0, scaleY(60f), 0x194294EA, 0x054294EA, Shader.TileMode.CLAMP));
        }
    }


    /**
     * 使用模拟数据绘制曲线
     */
    public void prepareMockData(boolean hasRain) {
        // Sixty fixed values, two of them negative, which buildCurve clamps to zero before
        // plotting.
        Vector<ShortCurveDataPoint> marksPoint = new Vector<ShortCurveDataPoint>();
        marksPoint.add(new ShortCurveDataPoint(0, 0.0f));
        marksPoint.add(new ShortCurveDataPoint(1, 0.05f));
        marksPoint.add(new ShortCurveDataPoint(2, 0.12f));
        marksPoint.add(new ShortCurveDataPoint(3, 0.25f));
        marksPoint.add(new ShortCurveDataPoint(4, 0.39f));
        marksPoint.add(new ShortCurveDataPoint(5, 0.43f));
        marksPoint.add(new ShortCurveDataPoint(6, 0.58f));
        marksPoint.add(new ShortCurveDataPoint(7, 0.6f));
        marksPoint.add(new ShortCurveDataPoint(8, 0.65f));
        marksPoint.add(new ShortCurveDataPoint(9, 0.728f));
        marksPoint.add(new ShortCurveDataPoint(10, 0.7038f));
        marksPoint.add(new ShortCurveDataPoint(11, 0.758f));
        marksPoint.add(new ShortCurveDataPoint(12, 0.808f));
        marksPoint.add(new ShortCurveDataPoint(13, 0.738f));
        marksPoint.add(new ShortCurveDataPoint(14, 0.696f));
        marksPoint.add(new ShortCurveDataPoint(15, 0.658f));
        marksPoint.add(new ShortCurveDataPoint(16, 0.618f));
        marksPoint.add(new ShortCurveDataPoint(17, 0.588f));
        marksPoint.add(new ShortCurveDataPoint(18, 0.638f));
        marksPoint.add(new ShortCurveDataPoint(19, 0.698f));
        marksPoint.add(new ShortCurveDataPoint(20, 0.758f));
        marksPoint.add(new ShortCurveDataPoint(21, 0.858f));
        marksPoint.add(new ShortCurveDataPoint(22, 0.921f));
        marksPoint.add(new ShortCurveDataPoint(23, 0.805f));
        marksPoint.add(new ShortCurveDataPoint(24, 0.689f));
        marksPoint.add(new ShortCurveDataPoint(25, 0.572f));
        marksPoint.add(new ShortCurveDataPoint(26, 0.456f));
        marksPoint.add(new ShortCurveDataPoint(27, 0.4562f));
        marksPoint.add(new ShortCurveDataPoint(28, 0.4562f));
        marksPoint.add(new ShortCurveDataPoint(29, 0.4562f));
        marksPoint.add(new ShortCurveDataPoint(30, 0.456f));
        marksPoint.add(new ShortCurveDataPoint(31, 0.456f));
        marksPoint.add(new ShortCurveDataPoint(32, 0.382f));
        marksPoint.add(new ShortCurveDataPoint(33, 0.308f));
        marksPoint.add(new ShortCurveDataPoint(34, 0.235f));
        marksPoint.add(new ShortCurveDataPoint(35, 0.15f));
        marksPoint.add(new ShortCurveDataPoint(36, 0.088f));
        marksPoint.add(new ShortCurveDataPoint(37, 0.058f));
        marksPoint.add(new ShortCurveDataPoint(38, 0.038f));
        marksPoint.add(new ShortCurveDataPoint(39, 0.018f));
        marksPoint.add(new ShortCurveDataPoint(40, 0.000f));
        marksPoint.add(new ShortCurveDataPoint(41, 0.0f));

        marksPoint.add(new ShortCurveDataPoint(42, -0.01f));
        marksPoint.add(new ShortCurveDataPoint(43, -0.15f));

        marksPoint.add(new ShortCurveDataPoint(44, 0.018f));
        marksPoint.add(new ShortCurveDataPoint(45, 0.058f));
        marksPoint.add(new ShortCurveDataPoint(46, 0.088f));
        marksPoint.add(new ShortCurveDataPoint(47, 0.152f));
        marksPoint.add(new ShortCurveDataPoint(48, 0.253f));
        marksPoint.add(new ShortCurveDataPoint(49, 0.288f));
        marksPoint.add(new ShortCurveDataPoint(50, 0.318f));
        marksPoint.add(new ShortCurveDataPoint(51, 0.398f));
        marksPoint.add(new ShortCurveDataPoint(52, 0.408f));
        marksPoint.add(new ShortCurveDataPoint(53, 0.428f));
        marksPoint.add(new ShortCurveDataPoint(54, 0.400f));
        marksPoint.add(new ShortCurveDataPoint(55, 0.380f));
        marksPoint.add(new ShortCurveDataPoint(56, 0.250f));
        marksPoint.add(new ShortCurveDataPoint(57, 0.130f));
        marksPoint.add(new ShortCurveDataPoint(58, 0.080f));
        marksPoint.add(new ShortCurveDataPoint(59, 0.000f));

        // Each sample's y becomes one Percent value, in the same order.
        List<ShortDataResp.Percent> pointData = new ArrayList<>();
        for (ShortCurveDataPoint point : marksPoint) {
            ShortDataResp.Percent percent = new ShortDataResp.Percent(point.getY());
            pointData.add(percent);
        }
        setDataPoints(pointData);
    }

    private void setDataPoints(List<ShortDataResp.Percent> marksPoint) {
        // The list is stored before the size check so onSizeChanged can replay it.
        this.percentData = marksPoint;
        if (viewHeight == 0 || viewWidth == 0) {
            hasPendingData = true;
            return;
        }
        hasPendingData = false;

        // Each call starts a fresh two-second animator from 0 to 1. Every frame rebuilds both
        // paths at that fraction and requests a redraw, so the curve rises from the baseline to
        // its final shape.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedFraction = (float) animation.getAnimatedValue();
                buildCurve(marksPoint, animatedFraction);
                invalidate();
            }
        });

        animator.start();
    }

    public void showError(int rainResultCode) {
        // Clears both paths, then maps the code to a toast: 600 and 602 show the update-failure
        // text, 1001 and 1002 the network-unavailable text, 0 and 601 nothing, and any other code
        // the network-exception text.
        curvePath.reset();
        fillPath.reset();
        invalidate();
        hasRain = false;

        switch (rainResultCode) {
            case 600:
            case 602:
                ToastTool.showToast(R.string.weather_update_fail);
                break;
            case 601:
                break;
            case 1001:
            case 1002:
                ToastTool.showToast(R.string.network_unaviable);
                break;
            case 0:
                break;
            default:
                ToastTool.showToast(R.string.network_exception);
                break;
        }
    }

    /**
     * 更新View
     *
     * @param rainData
     */
    public void updateView(ShortDataResp.RadarData rainData) {
        setDataPoints(rainData.percent);
        // Only a rain value of exactly 1 enables drawing; any other value hides curve and fill
        // while the data still animates.
        hasRain = rainData.rain == 1;
    }

    private float scaleY(float value) {
        // Maps design units to pixels with the height treated as 93 units, so with viewHeight 186,
        // scaleY(60) is 120 px.
        return viewHeight / 93.0f * value;
    }

    private float scaleX(float value) {
        // The width is treated as 202 design units.
        return viewWidth / 202.0f * value;
    }

    /**
     * 降雨区域填充
     *
     * @param canvas
     */
    private void drawFillArea(Canvas canvas) {
        if (hasRain) {
            canvas.drawPath(fillPath, fillPaint);
        }
    }

    /**
     * 绘制降雨曲线
     */
    private void drawCurve(Canvas canvas) {
        if (hasRain) {
            canvas.drawPath(curvePath, linePaint);
        }
    }

    /**
     * 绘制调试点
     */
    private void drawPoints(Canvas canvas) {
        for (PointF pointF : pointList) {
            canvas.drawPoint(pointF.x, pointF.y, pointPaint);
        }
    }

    /**
     * 底部时间绘制
     */
    private void drawTimeLabels(Canvas canvas) {
        textPaint.setTextSize(largeTextSize);
        for (int i = 0; i < timeLabels.length; i++) {
            // Labels start at design x 28, 88 and 148, the left edge of each string under default
            // left alignment. Their vertical centre sits at design y 73.5, which is the baseline
            // at 60, plus an 8-unit gap, plus half of 11.
            int x = (int) (scaleX(leftPadding) + (scaleX(60) * i));
            int y =
                    (int) (scaleY(60f) + scaleY(8) + scaleY(11) / 2f + largeTextBaseline);
            canvas.drawText(timeLabels[i], x, y, textPaint);
        }
    }

    /**
     * 绘制分隔格子线
     */
    private void drawGrid(Canvas canvas) {
        // Stroke width and colour are reset on every draw, replacing the 0.5 dp width set in
        // initPaints. The lines sit at design y 1, 20, 40 and 60 and run between the two paddings.
        gridPaint.setStrokeWidth(DeviceTool.dp2px(1f));
        gridPaint.setColor(ContextCompat.getColor(getContext(), R.color.black_10p));
        canvas.drawLine(scaleX(leftPadding), scaleY(1f), viewWidth - scaleX(rightPadding), scaleY(1f), gridPaint);
        canvas.drawLine(scaleX(leftPadding), scaleY(20f), viewWidth - scaleX(rightPadding), scaleY(20f), gridPaint);
        canvas.drawLine(scaleX(leftPadding), scaleY(40f), viewWidth - scaleX(rightPadding), scaleY(40f), gridPaint);
        canvas.drawLine(scaleX(leftPadding), scaleY(60f), viewWidth - scaleX(rightPadding), scaleY(60f), gridPaint);
    }

    /**
     * 绘制定制画出图例
     */
    private void drawLegend(Canvas canvas) {
        // Each label is centred 10 design units below its y, so the three sit at 10, 30 and 50,
        // midway between the grid lines.
        drawText(canvas, "大", scaleX(10), scaleY(0));
        drawText(canvas, "中", scaleX(10), scaleY(20));
        drawText(canvas, "小", scaleX(10), scaleY(40));
    }

    /**
     * 绘制图例文字
     */
    private void drawText(Canvas canvas, String str, float x, float y) {
        // textPaint is shared with drawTimeLabels, which uses another size, so each drawer sets
        // its own size first.
        textPaint.setTextSize(smallTextSize);
        canvas.drawText(str,
                x,
                y + scaleY(10) + smallTextBaseline,
                textPaint);
    }

    private void buildCurve(List<ShortDataResp.Percent> marksPoint, @FloatRange(from = 0.0,
            to = 1.0) float fraction) {

        // Both paths and the debug list are rebuilt from scratch on every animation frame.
        curvePath.reset();
        fillPath.reset();
        pointList.clear();

        List<PointF> temPoints = new ArrayList<>();


        // 1.生成点坐标(关键点)
        fillPath.moveTo(scaleX(leftPadding), scaleY(60.0f));
        List<PointF> insertPos = new ArrayList<>();
        // Horizontal step between key points: with a 404 px width and 60 points, split is (404 −
        // 88)/59 ≈ 5.36 px. It needs at least two points, since the divisor is size − 1.
        float split = (viewWidth - scaleX(leftPadding + rightPadding)) / (marksPoint.size() - 1);
        int i;
        for (i = 0; i < marksPoint.size(); i++) {
            // Values are clamped into [0, 1] in place, so the caller's Percent objects are
            // modified.
            if (marksPoint.get(i).percent < 0) {
                marksPoint.get(i).percent = 0.0f;
            } else if (marksPoint.get(i).percent > 1) {
                marksPoint.get(i).percent = 1.0f;
            }
            float x = scaleX(leftPadding) + i * split;
            // Percent maps linearly onto the plot: 0 lands on the baseline at design y 60 and 1 at
            // y 0, so with viewHeight 93 a value of 0.5 gives y 30.
            float y = scaleY(60 - marksPoint.get(i).percent * 60);
            pointList.add(new PointF(x, y));
            // The animated copy lerps from the baseline toward the target: at fraction 0.5 a
            // target y of 30 becomes 30 + (60 − 30) × 0.5 = 45.
            temPoints.add(new PointF(x, y + (scaleY(60.0f) - y) * (1.0f - fraction)));
        }

        // 2.处理关键点间坐标
        for (i = 0; i < temPoints.size(); i++) {
            if (i == 0 || i == temPoints.size() - 1) {
                addEdgeControls(i, temPoints, insertPos);
                continue;
            }
            PointF last = temPoints.get(i - 1);
            PointF current = temPoints.get(i);
            PointF next = temPoints.get(i + 1);
            // The product is non-negative when the point is not strictly between its neighbours in
            // y, as at a peak, valley or flat step. Such a point gets horizontal controls, so the
            // curve does not overshoot it.
            if ((current.y - last.y) * (current.y - next.y) >= 0) {// 极点
                addEdgeControls(i, temPoints, insertPos);
                continue;
            }
            // Only points strictly between their neighbours reach here, so last.y differs from
            // next.y and the slope used by addSmoothControls is non-zero.
            addSmoothControls(i, temPoints, insertPos);
        }
        // 3.连接点集合生成贝塞尔曲线
        for (i = 0; i < insertPos.size(); i++) {
            // insertPos holds the first point and its right control, then left control, point and
            // right control for each middle point, then the last point's left control and the
            // point: 3n − 2 entries for n points. Key points land on indices divisible by 3, and
            // each cubic uses the two controls before it. With 3 points there are 7 entries, and
            // cubics end at 3 and 6.
            if (i == 0) {
                curvePath.moveTo(insertPos.get(i).x, insertPos.get(i).y);
                fillPath.moveTo(insertPos.get(i).x, insertPos.get(i).y);
            } else if (i % 3 == 0) {// 切线两点之间才添加曲线
                curvePath.cubicTo(insertPos.get(i - 2).x, insertPos.get(i - 2).y,
                        insertPos.get(i - 1).x, insertPos.get(i - 1).y,
                        insertPos.get(i).x, insertPos.get(i).y);
                fillPath.cubicTo(insertPos.get(i - 2).x, insertPos.get(i - 2).y,
                        insertPos.get(i - 1).x, insertPos.get(i - 1).y,
                        insertPos.get(i).x, insertPos.get(i).y);
            }
        }
        // Shifted up 1 dp, the same as fillPath below, so stroke and fill stay aligned.
        curvePath.offset(0.0f, (float) (-DeviceTool.dp2px(1.0f))); // 上移1dp

        // 4.降雨区域填充
        fillPath.lineTo(viewWidth - scaleX(rightPadding), scaleY(60.0f));
        fillPath.lineTo(scaleX(leftPadding), scaleY(60.0f));
        fillPath.close();
        fillPath.offset(0.0f, (float) (-DeviceTool.dp2px(1.0f))); // 上移1dp
    }


    /**
     * 非极值点：控制点取在过当前点、斜率等于相邻两点连线斜率的直线上
     *
     * @param pos        关键点索引
     * @param marksPoint 关键点
     * @param insertPos  插入点
     */
    private void addSmoothControls(int pos, List<PointF> marksPoint, List<PointF> insertPos) {
        PointF last = marksPoint.get(pos - 1);
        PointF current = marksPoint.get(pos);
        PointF next = marksPoint.get(pos + 1);
        // Controls lie on the line through current with the slope of the chord from last to next.
        // With last (0,40), current (10,30) and next (20,10), k = −1.5 and b = 45, so p1 = (6.67,
        // 35) and np = (15, 22.5).
        float autoK = (next.y - last.y) / (next.x - last.x);// 切线斜率
        float baseB = current.y - current.x * autoK;// 基础偏移量
        PointF p1 = new PointF();
        // The left control moves from current toward the x where that line reaches last's height
        // (≈3.33 in the example), by smoothFactor of the distance.
        p1.x = current.x - (current.x - ((last.y - baseB) / autoK)) * smoothFactor;
        p1.y = p1.x * autoK + baseB;
        insertPos.add(p1);
        // 关键点需添加
        insertPos.add(current);
        PointF np = new PointF();
        // The right control instead moves smoothFactor of the plain x gap toward next, then takes
        // its y from the line.
        np.x = current.x + (next.x - current.x) * smoothFactor;
        np.y = np.x * autoK + baseB;
        insertPos.add(np);
    }
}
