/*
 * Draws an hourly index trend as a smoothed curve with a graded fill, a grid, dashed column
 * separators, time labels and a callout for hours near the current time. Callers run init() to
 * build the paints and base sizes, then setIndexTrendData or setDataPoints, which stores
 * Hour24Data points, sets the content width, requests layout and invalidates. onMeasure sizes the
 * view from contentWidth and a dimension resource, onSizeChanged fixes the baseline and scales,
 * and onDraw paints the grid, then the curve and fill, then the markers and labels. drawTrend
 * writes each point's screen position into its pointF, and drawPoints and the dot helpers read
 * those positions, so the curve must be drawn first. The line and fill colors come from static
 * level fields on SunStrokeMainActivity, picked by its type field.
 */
package com.dradenix.mjsunstroke.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dradenix.http.sunstroke.bean.SunstrokeMainBean;
import com.dradenix.mjsunstroke.R;
import com.dradenix.mjsunstroke.SunStrokeHelper;
import com.dradenix.mjsunstroke.SunStrokeMainActivity;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * The constructors only chain to View, so init() must run before drawing; until then the null
 * checks in drawGrid, drawTrend and drawPoints make them draw nothing.
 */
public class Today24HourView extends View {
    private static final String TAG = "Today24HourView";
    private Paint trendLinePaint;
    private Paint pointPaint;
    private Paint fillPaint;
    private Paint valueTextPaint;
    private Paint indicatorBitmapPaint;
    private RectF indicatorRect;
    private Paint gridPaint;
    /**
     * Computed in onSizeChanged as the baseline raised by bottomPadding; only updateScale reads
     * it.
     */
    private float maxDrawY;   // 可绘制到的最大y轴

    /**
     * 视图高度
     */
    private int viewHeight = 0;
    /**
     * 视图宽度
     */
    private int viewWidth = 0;


    /**
     * Top of the value range, taken from LineXInfoEntity.maxValue; scaleOffset is the bottom of
     * the range and is only ever set to 0 here.
     */
    private float valueMax = 1.0f;
    private float scaleOffset = 0.0f;

    /**
     * dpToPx in field initializers works because fields are assigned after View's constructor has
     * stored the context; init() later widens this by half a time label.
     */
    private float leftPadding = dpToPx(5f);
    private float topPadding = dpToPx(10);
    private float bottomPadding = dpToPx(10);
    private Path trendPath;
    private int itemCount;
    private float xStep;
    private float yScale;
    private float baselineY;
    private float contentWidth;
    private float viewHeightDimen;
    private float textSpanHeight;

    private Path gridPath;
    private Paint dashPaint;

    private float timeTextWidth;
    private float textBaselineOffset;

    /**
     * Right-hand margin of the curve: updateXStep subtracts it with leftPadding, so the last point
     * lands at viewWidth - labelOffset.
     */
    private float labelOffset = dpToPx(5f);
    private float columnWidth;
    /**
     * Height in pixels of the callout bitmap drawn above the current hour's point.
     */
    private int indicatorHeight = DeviceTool.dp2px(21f);
    /**
     * Y of the highest drawn point; the fill gradient starts here.
     */
    private float gradientStartY;
    private LinearGradient fillGradient;
    private Paint pointCenterPaint;
    private float dotRadius = dpToPx(3.5f);
    /**
     * Each item's X is its index and Y its value; drawTrend fills in pointF with screen
     * coordinates.
     */
    private Vector<Hour24Data> dataPoints;
    private float innerDotRadius = dpToPx(3f);
    private Paint verticalLinePaint;
    private Paint labelPaint;
    /**
     * Scratch points overwritten by every drawGradeDot and drawPointMarkers call, so no PointF is
     * allocated for the midpoints of each dot.
     */
    private PointF tmpMidPointA = new PointF();
    private PointF tmpMidPointB = new PointF();


    /**
     * Centers the text horizontally on x and vertically in the strip below the baseline; red
     * selects the highlight color used for recent hours.
     */
    private void drawTimeLabel(Canvas canvas, float x, String content, boolean red) {
        float textWidth = labelPaint.measureText(content);
        PointF dst = computeLabelPosition(x, viewHeight, textWidth, textBaselineOffset);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        if (red) {
            labelPaint.setColor(Utils.getColor(R.color.setting_titiebar_color));
            canvas.drawText(content, dst.x, dst.y, labelPaint);
        } else {
            labelPaint.setColor(Utils.getColor(R.color.setting_color_second));
            canvas.drawText(content, dst.x, dst.y, labelPaint);
        }
    }

    /**
     * Draws four horizontal lines splitting baseline to topPadding into thirds, plus left and
     * right edge lines; with baseline 200 and topPadding 20 the rows are 60 apart at 200, 140, 80
     * and 20.
     */
    private void drawGrid(Canvas canvas) {
        if (gridPaint == null) {
            return;
        }
        float baseY = baselineY;
        float rowHeight = (baseY - topPadding) / 3;
        for (int i = 0; i <= 3; i++) {
            canvas.drawLine(dpToPx(0.5f), baseY, viewWidth - dpToPx(0.5f), baseY, gridPaint);
            baseY -= rowHeight;
        }
        canvas.drawLine(dpToPx(0.5f), baselineY, dpToPx(0.5f), topPadding, gridPaint);
        canvas.drawLine(viewWidth - dpToPx(0.5f), baselineY, viewWidth - dpToPx(0.5f), topPadding, gridPaint);
    }

    public Today24HourView(Context context) {
        this(context, null);
    }

    public Today24HourView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Today24HourView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resets the range bottom to zero and rescales against maxDrawY; drawTrend later replaces
     * yScale with a scale based on baselineY.
     */
    private void setValueMax(int valueMax) {
        this.valueMax = valueMax;
        scaleOffset = 0.0f;
        updateScale();
    }

    /**
     * Renders the drawable stretched to width by height into a new ARGB_8888 bitmap; drawPoints
     * calls it on every draw for the callout.
     */
    public Bitmap drawableToBitmap(Drawable drawable,int width,int height) {
        Bitmap bitmap = Bitmap.createBitmap(
                                        width
                                        , height
                                        , Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(00, 00, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public void init() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // 横轴时间
        Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setTextSize(dpToPx(12));
        timePaint.setColor(Color.BLACK);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(dpToPx(12));

        // 创建文字画笔
        Paint digitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        digitPaint.setTextSize(dpToPx(14));
        digitPaint.setColor(Color.WHITE);
        Paint.FontMetrics fontMetrics = timePaint.getFontMetrics();
        // Distance from a line's vertical center to its baseline: with ascent -11 and descent 3 it
        // is 14 / 2 - 3 = 4, so center + 4 puts the text centered on that line.
        textBaselineOffset = (fontMetrics.descent - fontMetrics.ascent) / 2f - fontMetrics.descent;
        textSpanHeight = dpToPx(25);
        // Width of a wide time string, used as the reserve for labels at both ends and as the
        // offset of the dashed separators.
        timeTextWidth = timePaint.measureText("88:88");

        // 加上0.5个横轴时间的宽度
        leftPadding += timeTextWidth / 2f;
        labelOffset += timeTextWidth / 2f;
        // Each column takes this width plus 1dp in the contentWidth formulas.
        columnWidth = dpToPx(38f);

        // 白色文字画笔
        Paint whiteTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whiteTextPaint.setTextSize(dpToPx(11f));
        whiteTextPaint.setColor(Color.WHITE);

        valueMax = 1.0f;
        scaleOffset = 0.0f;
        // 折线
        trendLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trendLinePaint.setStyle(Paint.Style.STROKE);
        trendLinePaint.setStrokeWidth(dpToPx(2.5f));

        trendPath = new Path();
        trendPath.setFillType(Path.FillType.WINDING);

        // 网格线画笔
        gridPaint = new Paint();
        // Stroke width applies to drawLine even with FILL style, so grid lines are 0.5dp thick.
        gridPaint.setColor(ContextCompat.getColor(AppDelegate.getAppContext(), R.color.black_15p));
        gridPaint.setStyle(Paint.Style.FILL);
        gridPaint.setStrokeWidth(dpToPx(0.5f));

        //盒子
        indicatorRect = new RectF();
        indicatorBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        indicatorBitmapPaint.setStrokeWidth(1.0f);
        indicatorBitmapPaint.setStyle(Paint.Style.FILL);
        indicatorBitmapPaint.setAntiAlias(true);

        //textview
        valueTextPaint = new TextPaint();
        valueTextPaint.setColor(Color.WHITE);
        valueTextPaint.setTextSize(DeviceTool.dp2px(11f));
        valueTextPaint.setAntiAlias(true);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        fillPaint.setStyle(Paint.Style.FILL);

        //竖线
        verticalLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        verticalLinePaint.setStyle(Paint.Style.STROKE);
        verticalLinePaint.setStrokeWidth(dpToPx(2f));

        //点
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        pointCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointCenterPaint.setColor(Color.WHITE);
        pointCenterPaint.setStyle(Paint.Style.FILL);

        // 高度
        viewHeightDimen = getContext().getResources().getDimension(R.dimen.main_hour24_view_height);
        // Provisional width for 24 columns: 24 × (38dp + 1dp) plus both margins, a label width and
        // 1dp; setDataPoints replaces it using the real item count.
        contentWidth = (columnWidth + dpToPx(1f)) * 24 + (labelOffset + leftPadding) + timeTextWidth + dpToPx(1f);
        gridPath = new Path();
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(ContextCompat.getColor(AppDelegate.getAppContext(), R.color.black_15p));
        // 5px dash, 5px gap, pattern shifted by 1px.
        DashPathEffect effect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        dashPaint.setPathEffect(effect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int currWidth = getWidth();
        int currHeight = getHeight();
        // 刷新画布
        if (currWidth != viewWidth || currHeight != viewHeight) {
            onSizeChanged(currWidth, currHeight, currWidth, currHeight);
        }
        // When the view has almost no width (under 10px) but content is wider, geometry is
        // computed as if the width were contentWidth.
        if (currWidth < 10 && contentWidth > currWidth) {
            int newWidth = (int) contentWidth;
            onSizeChanged(newWidth, currHeight, newWidth, currHeight);
        }
        // 灰色底排版
        drawGrid(canvas);
        // 绘制折线
        drawTrend(canvas);
        // 绘制节点图片
        drawPoints(canvas);
    }


    /**
     * Asks for contentWidth by the dimension height; resolveSize caps or overrides these by the
     * parent's spec mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = (int) contentWidth;
        setMeasuredDimension(
                resolveSize(width, widthMeasureSpec),
                resolveSize((int) viewHeightDimen, heightMeasureSpec));
        // Built once from the measured height; drawTrend replaces it on each draw but returns
        // early while it is still null, so nothing is drawn before the first measure.
        if (fillGradient == null) {
            int[] fillColors = new int[]{
                    0x33FFB727,
                    0x00FFFFFF,
            };
            fillGradient = new LinearGradient(0, 0f, 0, getMeasuredHeight(), fillColors, null, Shader.TileMode.CLAMP);
        }
    }

    /**
     * The bottom textSpanHeight strip is left for time labels: with height 300px and a 75px strip
     * the baseline is 225, and with 30px bottom padding maxDrawY is 195.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        // 最高点不可能接触到折线图顶部
        maxDrawY = viewHeight - textSpanHeight - bottomPadding;
        baselineY = viewHeight - textSpanHeight;
        MJLogger.i(TAG, "mStartPosWindY " + baselineY + " mViewHeight " + viewHeight + " mTextSpanHeight " + textSpanHeight);
        updateScale();
        updateXStep();

        invalidate();
    }

    /**
     * lineXInfoEntity must be non-null; its maxValue sets the range before gradientStartY is
     * computed, and xStep is recomputed after itemCount.
     */
    public void setDataPoints(Vector<Hour24Data> data, LineXInfoEntity lineXInfoEntity) {
        dataPoints = data;
        // Null or empty data leaves itemCount at its previous value.
        if (dataPoints != null && dataPoints.size() > 0) {
            itemCount = dataPoints.size();
        }
        contentWidth = (columnWidth + dpToPx(1f)) * itemCount + (labelOffset + leftPadding) + timeTextWidth + dpToPx(1f);
        requestLayout();
        setValueMax(lineXInfoEntity.maxValue);
        updateXStep();
        // Starts at 0, so values below zero never lower the peak.
        float dataMax = 0;
        for (int i = 0; i < itemCount; i++) {
            dataMax = Math.max(dataMax, dataPoints.get(i).Y);
        }
        // Initial y of the highest data value; drawTrend recomputes it with the drawn scale so the
        // fill gradient starts at the peak. With valueMax 40, dataMax 30 and yScale 5 it is 50 + topPadding.
        gradientStartY = (valueMax - dataMax) * yScale + topPadding;
        invalidate();
    }

    /**
     * Converts each forecast entry into a point whose X is its list index and Y its wbgt value,
     * then passes the set to setDataPoints.
     */
    public void setIndexTrendData(List<SunstrokeMainBean.hourForecast> list, LineXInfoEntity lineXInfoEntity) {
        Vector<Hour24Data> data = new Vector<>();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < list.size(); i++) {
            SunstrokeMainBean.hourForecast preinfo = list.get(i);
            Hour24Data hour24 = new Hour24Data(i, preinfo.wbgt);
            // pubTime is in seconds; multiplying by 1000L gives milliseconds in long arithmetic,
            // read in the device's default time zone.
            calendar.setTimeInMillis(preinfo.pubTime * 1000L);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // Zero-pads single-digit hours, so 9 becomes "09:00" and 14 becomes "14:00".
            hour24.predictTimeStr = ((hour >= 10 ? "" : "0") + hour) + ":00";
            hour24.predictTimeL = preinfo.pubTime * 1000L;
            hour24.divide = false;
            hour24.grade = preinfo.grade;
            hour24.temperature = preinfo.wbgt + "";
            data.add(hour24);
        }
        setDataPoints(data, lineXInfoEntity);
    }

    private void drawTrend(Canvas canvas) {
        if (itemCount <= 0 || trendPath == null || dataPoints == null ||
                trendLinePaint == null || fillGradient == null || fillPaint == null || pointPaint == null) {
            return;
        }
        // 重新计算 yScale
        yScale = (baselineY - topPadding) / (valueMax - scaleOffset);
        trendPath.reset();

        float startX = 0;
        float startY = 0;
        float endX = 0;
        float endY = 0;
        float midX = 0;
        PointF dst = null;
        for (int i = 0; i < itemCount; i++) {
            Hour24Data item = dataPoints.get(i);
            // Points are spaced only by index, not by timestamp.
            startX = leftPadding + item.X * xStep;
            startY = (valueMax - item.Y) * yScale + topPadding;
            if (i == 0) {
                trendPath.moveTo(startX, startY);
            } else {
                // 以上一个点为控制点，连到两点的中点
                midX = (startX + endX) / 2;
                float endY1 = (startY + endY) / 2;
                trendPath.quadTo(endX, endY, midX, endY1);
            }
            item.pointF.x = startX;
            item.pointF.y = startY;
            // Smallest y seen means highest value on screen.
            gradientStartY = i == 0 ? startY : Math.min(gradientStartY, startY);
            endX = startX;
            endY = startY;
        }
        int lineColor = 0;
        if (itemCount > 0) {
            // After the loop startX is the last point and midX the last midpoint; a straight
            // segment ends the curve at the last point.
            if (startX > midX) {
                trendPath.lineTo(startX, startY);
            }
            // levelForType returns -1 for an unknown type, which gradientColorsForGrade treats
            // like any grade outside 1 to 4.
            lineColor = ContextCompat.getColor(AppDelegate.getAppContext(), SunStrokeHelper.getGradeColor(levelForType(SunStrokeMainActivity.type)));
            int grade = levelForType(SunStrokeMainActivity.type);

            trendLinePaint.setColor(lineColor);
            // 画折线
            canvas.drawPath(trendPath, trendLinePaint);
            // After stroking, the same path is extended down to the baseline and back to the first
            // point's x; filling closes the contour, giving the area under the curve.
            if (startX > midX) {
                trendPath.lineTo(startX, baselineY);
            } else {
                trendPath.lineTo(midX, baselineY);
            }
            trendPath.lineTo(leftPadding + dataPoints.get(0).X * xStep, baselineY);
            // Fades from the grade color at the peak to the second color at the baseline.
            fillGradient = new LinearGradient(0, gradientStartY, 0, baselineY, gradientColorsForGrade(grade), null, Shader.TileMode.CLAMP);
            fillPaint.setShader(fillGradient);
            // 面积图
            canvas.drawPath(trendPath, fillPaint);
        }
        // 画点的样式
        for (int i = 0; i < dataPoints.size(); i++) {
            Hour24Data item = dataPoints.get(i);
            if (i == 0 || i == dataPoints.size() - 1) {
                pointPaint.setColor(lineColor);
                dst = item.pointF;
                canvas.drawCircle(dst.x, dst.y, dpToPx(1.25f), pointPaint);
            }
            if (item.grade > 2) {
                pointPaint.setColor(ContextCompat.getColor(AppDelegate.getAppContext(), SunStrokeHelper.getGradeColor(item.grade)));
                if (i == 0) {
                    // A missing neighbour at either end is replaced by the point itself.
                    drawGradeDot(canvas, item.pointF, item.pointF, dataPoints.get(i + 1).pointF, item.pointF.x);
                } else if (i >= dataPoints.size() - 1) {
                    drawGradeDot(canvas, dataPoints.get(i - 1).pointF, item.pointF, item.pointF, item.pointF.x);
                } else {
                    drawGradeDot(canvas, dataPoints.get(i - 1).pointF, item.pointF, dataPoints.get(i + 1).pointF, item.pointF.x);
                }
            }
        }
    }

    /**
     * A zero range falls back to 1 so the division cannot fail.
     */
    private void updateScale() {
        float diff = valueMax - scaleOffset;
        if (diff == 0) {
            diff = 1;
        }

        yScale = (maxDrawY - topPadding) / diff;
    }

    // 90分钟以内
    private boolean isRecent(long time) {
        // Absolute difference, so both past and upcoming times within 90 minutes count; 90 × 60 ×
        // 1000 = 5,400,000 fits an int.
        return Math.abs(System.currentTimeMillis() - time) < 90 * 60 * 1000;
    }

    /**
     * Draws dashed separators, then a time label per point; every point inside the recent window,
     * not only the nearest, gets a callout, vertical line and marker.
     */
    private void drawPoints(Canvas canvas) {
        if (dataPoints == null
                || gridPath == null
                || dashPaint == null
                || SunStrokeMainActivity.sGradeRelationDesMap == null
                || valueTextPaint == null
                || indicatorRect == null
                || verticalLinePaint == null
                || pointPaint == null) {
            return;
        }
        for (int i = 0; i < itemCount; i++) {
            Hour24Data data = dataPoints.get(i);
            // The last point is skipped, so separators fall only between columns, offset right of
            // each point by half a label width plus 5dp.
            if (data == null || i == itemCount - 1) {
                continue;
            }
            gridPath.reset();
            gridPath.moveTo(data.pointF.x + timeTextWidth / 2 + dpToPx(5), topPadding);
            gridPath.lineTo(data.pointF.x + timeTextWidth / 2 + dpToPx(5), baselineY);
            canvas.drawPath(gridPath, dashPaint);
        }
        // Declared outside the loop: when the description map has 4 or fewer entries, content
        // keeps its previous value.
        String content = "";
        for (int i = 0; i < itemCount; i++) {
            Hour24Data data = dataPoints.get(i);
            if (data == null) {
                continue;
            }
            if (isRecent(data.predictTimeL)) {
                if (SunStrokeMainActivity.sGradeRelationDesMap != null && SunStrokeMainActivity.sGradeRelationDesMap.size() > 4) {
                    SunstrokeMainBean.gradeRelation gradeRelation = SunStrokeMainActivity.sGradeRelationDesMap.get(data.grade);
                    if (gradeRelation != null && !TextUtils.isEmpty(gradeRelation.desc)) {
                        content = data.temperature + "℃ " + gradeRelation.desc;
                    } else {
                        content = data.temperature + "℃";
                    }
                }
                // The box is text width plus 15dp wide, starts at the point's x and extends right,
                // its bottom 10dp above the point.
                Rect bound = new Rect();
                valueTextPaint.getTextBounds(content, 0, content.length(), bound);
                int tw = bound.width();
                int th = bound.height();
                int rectWidth = dpToPx(15) + tw;
                indicatorRect.left = data.pointF.x;
                indicatorRect.right = indicatorRect.left + rectWidth;
                indicatorRect.bottom = data.pointF.y - dpToPx(10);
                indicatorRect.top = indicatorRect.bottom - indicatorHeight;
                int drawbleId = SunStrokeHelper.getIndicatorDrawble(data.grade);
                // A zero id means no background drawable; the text is still drawn.
                if (drawbleId != 0) {
                    Bitmap bitmap = drawableToBitmap(getResources().getDrawable(drawbleId),rectWidth,indicatorHeight);
                    canvas.drawBitmap(bitmap, indicatorRect.left, indicatorRect.top, indicatorBitmapPaint);
                }
                // Centers the text in the box using integer halves, raised by 1dp.
                canvas.drawText(content, data.pointF.x + (rectWidth / 2 - tw / 2), indicatorRect.bottom - (indicatorHeight / 2 - th / 2) - dpToPx(1), valueTextPaint);
                drawTimeLabel(canvas, data.pointF.x, data.predictTimeStr, true);

                verticalLinePaint.setColor(Utils.getColor(SunStrokeHelper.getGradeColor(data.grade)));
                canvas.drawLine(data.pointF.x, baselineY, data.pointF.x, topPadding, verticalLinePaint);
                pointPaint.setColor(ContextCompat.getColor(AppDelegate.getAppContext(), SunStrokeHelper.getGradeColor(data.grade)));
                if (i == 0) {
                    // Same end-point handling as the grade dots in drawTrend.
                    drawPointMarkers(canvas, data.pointF, data.pointF, dataPoints.get(i + 1).pointF, data.pointF.x);
                } else if (i >= dataPoints.size() - 1) {
                    drawPointMarkers(canvas, dataPoints.get(i - 1).pointF, data.pointF, data.pointF, data.pointF.x);
                } else {
                    drawPointMarkers(canvas, dataPoints.get(i - 1).pointF, data.pointF, dataPoints.get(i + 1).pointF, data.pointF.x);
                }
            } else {
                drawTimeLabel(canvas, data.pointF.x, data.predictTimeStr, false);
            }
        }
    }

    // 在曲线上 dx 处画等级圆点
    private void drawGradeDot(Canvas canvas, PointF startPoint, PointF midPoint, PointF endPoint, float dx) {
        // Rebuilds the quadratic segment around midPoint, from the midpoint toward one neighbour
        // to the midpoint toward the other, with midPoint as control, and estimates the curve
        // parameter linearly from x. For an interior point with neighbours s apart the fraction is
        // 0.5 and the dot's y is 0.25·A.y + 0.5·P.y + 0.25·B.y; at the first point the fraction is
        // 0, at the last 1.
        midpoint(midPoint, startPoint, tmpMidPointA);
        midpoint(midPoint, endPoint, tmpMidPointB);
        float fraction = (dx - tmpMidPointA.x) / (tmpMidPointB.x - tmpMidPointA.x);
        PointF qEnd = interpolate(tmpMidPointA, midPoint, tmpMidPointB, fraction);
        canvas.drawCircle(dx, qEnd.y, dotRadius, pointPaint);
    }

    /**
     * Grades 1 to 4 each have their own pair; any other value, including -1, uses the last pair.
     */
    private int[] gradientColorsForGrade(int grade) {
        if (grade == 1) {
            return new int[]{
                    0x3283CD32,
                    0x00FFFFFF
            };
        } else if (grade == 2) {
            return new int[]{
                    0x3234BA21,
                    0x00FFFFFF
            };
        } else if (grade == 3) {
            return new int[]{
                    0x32FFB727,
                    0x00FFFFFF
            };
        } else if (grade == 4) {
            return new int[]{
                    0x32FD933A,
                    0x00FFFFFF
            };
        } else {
            return new int[]{
                    0x32F44540,
                    0x00FFFFFF
            };
        }
    }

    private void updateXStep() {
        // With width 1000, leftPadding 40, labelOffset 40 and 24 items, xStep = 920 / 23 = 40 and
        // the last point sits at 40 + 23 × 40 = 960.
        xStep = (viewWidth - (labelOffset + leftPadding)) / (itemCount - 1);
    }

    private PointF computeLabelPosition(float centerX, float height, float contentWidth, float textBaselineOffset) {
        // Non-positive inputs return (half a label width, 0) instead of a centered position.
        float exclusion = timeTextWidth / 2f;
        if (centerX <= 0 || contentWidth <= 0 || textBaselineOffset <= 0) {
            return new PointF(exclusion, 0);
        }
        // Centers the baseline in the strip below the chart: height 300 and strip 75 give a center
        // of 262.5, plus the baseline offset.
        float y = (height + height - textSpanHeight) / 2 + textBaselineOffset;
        return new PointF(centerX - (contentWidth / 2), y);
    }

    /**
     * Evaluates the curve at dx as drawGradeDot does, then draws a 6dp grade-colored disc with a
     * white center dot of innerDotRadius on top.
     */
    private void drawPointMarkers(Canvas canvas, PointF startPoint, PointF midPoint, PointF endPoint, float dx) {
        midpoint(midPoint, startPoint, tmpMidPointA);
        midpoint(midPoint, endPoint, tmpMidPointB);
        float fraction = (dx - tmpMidPointA.x) / (tmpMidPointB.x - tmpMidPointA.x);
        PointF qEnd = interpolate(tmpMidPointA, midPoint, tmpMidPointB, fraction);
        canvas.drawCircle(dx, qEnd.y, dpToPx(6), pointPaint);

        PointF iEnd = interpolate(tmpMidPointA, midPoint, tmpMidPointB, fraction);
        canvas.drawCircle(dx, iEnd.y, innerDotRadius, pointCenterPaint);
    }

    /**
     * Writes into dst so the caller's scratch points are reused.
     */
    private void midpoint(PointF a, PointF b, PointF dst) {
        dst.x = (a.x + b.x) / 2;
        dst.y = (a.y + b.y) / 2;
    }

    /**
     * Maps types 0 to 3 to the matching static level field; any other type gives -1.
     */
    private int levelForType(int type) {
        switch (type) {
            case 0:
                return SunStrokeMainActivity.adultLevel;
            case 1:
                return SunStrokeMainActivity.seniorChildLevel;
            case 2:
                return SunStrokeMainActivity.outdoorLevel;
            case 3:
                return SunStrokeMainActivity.petLevel;
            default:
                return -1;
        }
    }

    /**
     * De Casteljau evaluation of a quadratic Bézier: two linear blends, then a blend of those,
     * which equals (1-t)²·P0 + 2t(1-t)·P1 + t²·P2.
     */
    private PointF interpolate(PointF src0, PointF src1, PointF src2, float fraction) {
        float dx0 = src0.x + fraction * (src1.x - src0.x);
        float dy0 = src0.y + fraction * (src1.y - src0.y);
        float dx1 = src1.x + fraction * (src2.x - src1.x);
        float dy1 = src1.y + fraction * (src2.y - src1.y);
        float dx2 = dx0 + fraction * (dx1 - dx0);
        float dy2 = dy0 + fraction * (dy1 - dy0);
        return new PointF(dx2, dy2);
    }

    private int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel: 3.5dp at density 2.75 is
        // 9.625, giving 10.
        return (int) (dp * density + 0.5f);
    }

}
