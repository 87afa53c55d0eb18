/*
 * Draws a daily score trend chart for up to seven days: five horizontal grid lines with labels on
 * the left, date labels along the bottom, and a smoothed curve with a translucent fill beneath it.
 * update copies the day list, sets the curve color and asks for a redraw, while onSizeChanged
 * derives the geometry from the view size. In onDraw, the date-label pass writes each day's x
 * coordinate into its bean, and the curve pass then reads those values, so the labels must be
 * drawn first. Scores are clamped to 20–100 and mapped linearly onto the four grid spacings above
 * the chart bottom.
 */
package com.dradenix.zodiac.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.http.zodiac.ZodiacResp;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.zodiac.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @desc 运势折线图
 */
public class ZodiacCurveView extends View {
    /**
     * These sizes are cached in onSizeChanged and stay zero until the view has been laid out.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * 内容宽度
     */
    private int contentWidth;

    /**
     * curvePath holds only the line through the points; bodyPath copies it and adds edges down to
     * the chart bottom to form the filled area.
     */
    private Path curvePath = new Path(); // 曲线
    private Path bodyPath = new Path(); // 曲面

    /**
     * 左侧空出部分,用于y轴标签绘制
     */
    private final int paddingLeft = DeviceTool.dp2px(33);
    /**
     * x轴标签与画布底部距离
     */
    private final int labelBottomMargin = DeviceTool.dp2px(2);
    /**
     * y轴标签,虚线间距
     */
    private final int gridSpacing = DeviceTool.dp2px(32);
    /**
     * 第一个点x轴出现的偏移位置
     */
    private final int firstPointOffset = DeviceTool.dp2px(46);
    /**
     *  每两个点之间的距离
     */
    private int pointSpacing;
    /**
     * This inset is subtracted seven times and added back once when pointSpacing is derived in
     * onSizeChanged.
     */
    private final int pointInset = DeviceTool.dp2px(26);
    /**
     * 底部距离.除去此区域,其他均为图表试图
     */
    private final int chartBottomMargin = DeviceTool.dp2px(19);
    /*
     * y轴描述标签偏移
     */
    private final int descLabelOffset = DeviceTool.dp2px(3);
    /*
     * y轴百分比标签的偏移
     */
    private final int percentLabelOffset = DeviceTool.dp2px(9);
    /*
     * 左侧标签的x轴坐标
     */
    private final int labelX = DeviceTool.dp2px(14);
    /*
     * x轴坐标y轴标签drawY
     */
    private int labelBaselineY;
    // 视图底部Y坐标
    private int chartBottomY;
    //曲线线宽
    private final int curveStrokeWidth = DeviceTool.dp2px(2);
    // 最后一个点的偏移
    private final int lastPointPadding = DeviceTool.dp2px(14);
    // 20-100分,占用4格
    private final float scoreScale = 4 * gridSpacing / (float) (100 - 20);
    //------------初始变量--------
    private final Paint bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  //曲面的画笔
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dashedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 描述标记（水平线上方）
    private String[] labelDescs;
    // 百分比标记（水平线下方）
    private String[] labelPercents;
    /**
     * The default curve color is kept until update receives a string that Color.parseColor
     * accepts.
     */
    private int curveColor = 0xff4294EA;
    private Path gridPath = new Path();
    /**
     * This holds a copy of the list given to update; dayCount, not the list size, limits how many
     * entries are drawn.
     */
    private ArrayList<ZodiacResp.TrendsBean.DayTrendBean> dayTrends = new ArrayList<>();
    private int dayCount;

    public ZodiacCurveView(Context context) {
        this(context, null, 0);
    }

    public ZodiacCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZodiacCurveView(Context context, AttributeSet attrs, int defStyle) {
        // 调用父View的构造函数
        super(context, attrs, defStyle);
        initPaints();
        // The list is still empty here, so dayCount starts at zero and onDraw draws nothing until
        // update is called.
        dayCount = dayTrends.size();
    }

    private void initPaints() {
        // drawGrid reads indices 0 to 4 of both arrays, so each resource array needs at least five
        // entries.
        labelDescs = DeviceTool.getStringArray(R.array.zodiac_label_desc);
        labelPercents = DeviceTool.getStringArray(R.array.zodiac_label_percent);
        textPaint.setTextSize(DeviceTool.dp2px(11));
        // Clearing the top alpha bit leaves white at about half opacity; today's date label uses
        // opaque white instead.
        textPaint.setColor(Color.WHITE & 0x7fffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);

        gridLinePaint.setColor(0x1affffff);
        gridLinePaint.setStrokeWidth(1.0f);

        dashedLinePaint.setColor(0x1affffff);
        // The dashes and gaps are each two pixels long and are used for the three inner grid
        // lines.
        DashPathEffect pe = new DashPathEffect(new float[]{2, 2}, 0);
        dashedLinePaint.setPathEffect(pe);
        dashedLinePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * After clamping, each point above 20 raises y by scoreScale, which is one twentieth of
     * gridSpacing. For example, a score of 60 gives chartBottomY minus 40 × scoreScale, two grid
     * spacings up, which is the middle grid line.
     */
    private float scoreToY(int score) {
        int min = 20;
        int max = 100;
        if (score < min) {
            score = min;
        }
        if (score > max) {
            score = max;
        }

        return chartBottomY - (score - min) * scoreScale;
    }

    private void drawGrid(Canvas canvas) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE & 0x7fffffff);
        for (int i = 0; i < 5; i++) {
            float heightY = chartBottomY - gridSpacing * i;
            // 实线
            if (i == 0 || i == 4) {
                // The bottom and top lines are solid; the three lines between them are stroked
                // dashed through gridPath.
                canvas.drawLine(paddingLeft, heightY, viewWidth, heightY, gridLinePaint);
            } else {
                // 水平线
                gridPath.moveTo(paddingLeft, heightY);
                gridPath.lineTo(viewWidth, heightY);
                canvas.drawPath(gridPath, dashedLinePaint);
            }
            // 左侧描述、百分比
            canvas.drawText(labelDescs[i], labelX, heightY - descLabelOffset, textPaint);
            canvas.drawText(labelPercents[i], labelX, heightY + percentLabelOffset, textPaint);
        }
    }

    /**
     * 绘制X轴标签
     */
    private void drawDayLabels(Canvas canvas) {
        ZodiacResp.TrendsBean.DayTrendBean dayTrendBean;
        int drawX;
        // The first point is pinned to paddingLeft while its label sits at firstPointOffset. The
        // last point is pushed lastPointPadding to the right of its label, and the middle points
        // share their label's x.
        for (int i = 0; i < dayCount; i++) {
            dayTrendBean = dayTrends.get(i);
            int pointX;  //最终点的位置
            if (i == 0) {
                pointX = paddingLeft;
                drawX = firstPointOffset;
            } else if (i == dayCount - 1) {
                //最后一个点向右偏移
                drawX = firstPointOffset + pointSpacing * i;
                pointX = drawX + lastPointPadding;
            } else {
                drawX = pointX = firstPointOffset + pointSpacing * i;
            }
            // drawCurve reads this field, so the curve only matches the current size after this
            // pass has run.
            dayTrendBean.x = pointX;
            boolean isToday = DateFormatTool.isToday(new Date(dayTrendBean.publish_time));
            int color = isToday ? Color.WHITE : Color.WHITE & 0x7fffffff;
            textPaint.setColor(color);
            // Labels are drawn on labelBaselineY, which lies below chartBottomY, near the view
            // bottom.
            canvas.drawText(formatDayLabel(dayTrendBean.publish_time), drawX, labelBaselineY, textPaint);
        }
    }

    /**
     * Returns a fixed word for today or tomorrow, and otherwise the month and day formatted as
     * "MM.dd".
     */
    private String formatDayLabel(long timeStamp) {
        Date date = new Date(timeStamp);
        if (DateFormatTool.isToday(date)) {
            return "  今天";
        } else if (DateFormatTool.isTommorow(date)) {
            return "  明天";
        }
        return DateFormatTool.format(timeStamp,"MM" + "." + "dd");
    }

    /**
     * This builds on the state left by getCurvePaint, so the fill keeps the curve color and only
     * switches to FILL with alpha 20 of 255. It must be called after getCurvePaint.
     */
    private Paint getBodyPaint() {
        bodyPaint.setStyle(Paint.Style.FILL);
        bodyPaint.setAlpha(20);
        return bodyPaint;
    }

    public Paint getCurvePaint() {
        // The shared paint is reset so the fill style and alpha from an earlier getBodyPaint call
        // do not carry into the stroke.
        bodyPaint.reset();
        bodyPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        bodyPaint.setStyle(Paint.Style.STROKE);
        bodyPaint.setStrokeWidth(curveStrokeWidth);
        bodyPaint.setColor(curveColor);
        return bodyPaint;
    }

    private void drawCurve(Canvas canvas) {
        curvePath.reset();
        ZodiacResp.TrendsBean.DayTrendBean dayTrendBean;
        // Reading index 0 works because onDraw returns early when dayCount is zero.
        dayTrendBean = dayTrends.get(0);
        float startX = paddingLeft;
        float startY = scoreToY(dayTrendBean.score);
        curvePath.moveTo(startX, startY);
        float currentX, currentY;
        float preX, preY;
        // 只连接已计算过x坐标的点
        int length = dayCount;
        float midX, midY1, midY2;
        // Both control points sit at the horizontal midpoint, one at the start height and one at
        // the end height. The curve therefore leaves and enters each point level and stays between
        // the two heights. With a single day the loop does not run.
        for (int i = 0; i < length - 1; i++) {
            //本次坐标
            ZodiacResp.TrendsBean.DayTrendBean dayTrend1 = dayTrends.get(i);
            //下次坐标
            ZodiacResp.TrendsBean.DayTrendBean dayTrend2 = dayTrends.get(i + 1);
            currentX = dayTrend1.x;
            currentY = scoreToY(dayTrend1.score);
            preX = dayTrend2.x;
            preY = scoreToY(dayTrend2.score);
            //两点的中点
            midX = (currentX + preX) / 2.0f;
            midY1 = currentY;
            midY2 = preY;
            curvePath.cubicTo(midX, midY1, midX, midY2, preX, preY);
        }

        // The fill runs straight down from the last point, then left along the chart bottom.
        // Filling closes it back to the first point, which also lies at paddingLeft.
        bodyPath.reset();
        //添加曲线到图片Path
        bodyPath.addPath(curvePath);
        // 曲面区域到最后一个点为止
        bodyPath.lineTo(dayTrends.get(dayCount - 1).x, chartBottomY);
        // 最左下角
        bodyPath.lineTo(paddingLeft, chartBottomY);
        canvas.drawPath(curvePath, getCurvePaint());
        canvas.drawPath(bodyPath, getBodyPaint());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until update supplies at least one day.
        if (dayCount == 0) {
            return;
        }
        // The label pass must come before drawCurve because it fills in each point's x.
        drawDayLabels(canvas);
        drawGrid(canvas);
        drawCurve(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        viewHeight = getHeight();
        contentWidth = viewWidth - paddingLeft;
        // Seven points are spread across contentWidth. For example, with contentWidth 300 px and
        // pointInset 26 px: (300 − 182) / 6 + 26 ≈ 45.67, which is truncated to 45 px.
        pointSpacing = (int) ((contentWidth - pointInset * 7) / 6.0f + pointInset);
        labelBaselineY = viewHeight - labelBottomMargin;
        chartBottomY = viewHeight - chartBottomMargin;
    }

    public void update(List<ZodiacResp.TrendsBean.DayTrendBean> dayTrendBeans, String color) {
        dayTrends.clear();
        dayTrends.addAll(dayTrendBeans);
        try {
            // If parsing throws, the exception is swallowed and the previous curve color stays.
            curveColor = Color.parseColor(color);
        } catch (Exception e) {
        }
        // At most seven days are drawn, matching the seven-point spacing; any extra entries are
        // kept but ignored.
        dayCount = Math.min(dayTrends.size(), 7);
        invalidate();
    }
}
