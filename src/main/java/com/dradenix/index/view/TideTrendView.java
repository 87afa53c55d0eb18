/*
 * Draws a tide chart for a list of tide entries. The chart is a sine wave with one half-period per
 * data column, shaded down to a baseline. Each column gets a high or low tide label, the level in
 * metres, a dashed drop line and its date. setDataToView stores the list and the base level and
 * requests a redraw. draw then derives all geometry from the current width and entry count. Labels
 * alternate per column, and startsWithHighTide picks whether the first column is high or low.
 */
package com.dradenix.index.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.index.R;
import com.dradenix.index.TideRangeData;
import com.dradenix.tool.DeviceTool;

import java.util.List;

/**
 * 潮汐折线图
 */

public class TideTrendView extends View {
    /**
     * The wave is drawn as straight segments 5 px wide.
     */
    private static final int WAVE_LINE_STEP = 5;
    /**
     * 原始数据
     */
    private List<TideRangeData> tideData;
    /**
     * 数据量
     */
    private int dataCount;
    /**
     * View宽度
     */
    private int viewWidth;
    /**
     * Canvas, Path, Paint
     */
    private Paint curvePaint,//潮汐波浪线的画笔
            dashPaint,//画虚线
            highLowPaint,//画高潮低潮/文字
            levelPaint,//画高潮低潮对应的数值/文字
            timeTextPaint,//画低于图表的时间文字
            fillAreaPaint, //曲线和边框内内容填充画笔
            gridPaint;  //格栅画笔
    private Path wavePath;
    private int waveAmplitude;
    /**
     * 曲线填充区域
     */
    private Path fillPath;

    /**
     * 基点潮位值
     */
    private int baseLevel;

    private int waveColor;

    public TideTrendView(Context context) {
        this(context, null);
    }

    public TideTrendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TideTrendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        waveColor = context.getResources().getColor(R.color.moji_theme_blue);
        initPaints();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        gridPaint = new Paint();
        gridPaint.setColor(Color.WHITE);
        //设置画笔的宽度
        gridPaint.setStrokeWidth(0.25f);//线宽
        gridPaint.setAlpha(100);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setDither(true);
        dashPaint.setARGB(255, 0, 0, 0);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        dashPaint.setColor(Color.WHITE);
        dashPaint.setStrokeWidth(0.25f);
        dashPaint.setAlpha(100);

        wavePath = new Path();
        fillPath = new Path();

        curvePaint = new Paint();
        curvePaint.setColor(waveColor);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(3f);
        curvePaint.setAntiAlias(true);

        fillAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillAreaPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillAreaPaint.setColor(Color.parseColor("#324294EA"));

        highLowPaint = new Paint();
        highLowPaint.setTextSize(DeviceTool.dp2px(14));
        highLowPaint.setColor(Color.WHITE);
        highLowPaint.setTextAlign(Paint.Align.CENTER);

        levelPaint = new Paint();
        levelPaint.setTextSize(DeviceTool.dp2px(14));
        levelPaint.setColor(Color.WHITE);
        levelPaint.setTextAlign(Paint.Align.CENTER);

        timeTextPaint = new Paint();
        timeTextPaint.setTextSize(DeviceTool.dp2px(14));
        timeTextPaint.setColor(Color.WHITE);
        timeTextPaint.setTextAlign(Paint.Align.CENTER);

        //振幅
        waveAmplitude = DeviceTool.dp2px(15);
    }

    /**
     * 计算波纹曲线
     *
     * @param x
     * @return y
     */
    private double waveY(double x) {
        // One half-period per column: with 4 entries on 400 px, sin peaks at x = 50, the first
        // column centre. Screen Y grows downward, so this shape puts a trough at the first column,
        // used when the first tide is low.
        return waveAmplitude * Math.sin(dataCount * Math.PI * x / viewWidth) + DeviceTool.dp2px(60);
    }

    /**
     * 计算波纹曲线方向相反
     *
     * @param x
     * @return y
     */
    private double inverseWaveY(double x) {
        // The mirrored wave puts a crest at the first column centre, used when the first tide is
        // high.
        return -waveAmplitude * Math.sin(dataCount * Math.PI * x / viewWidth) + DeviceTool.dp2px(60);
    }

    /**
     * 绘制潮汐曲线、高低潮标注及日期
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (tideData == null || tideData.size() == 0) {
            return;
        }

        // Count and width are read on every draw, so waveY and inverseWaveY use the current size.
        dataCount = tideData.size();
        viewWidth = getWidth();
        getHeight();

        wavePath.reset();
        fillPath.reset();

        boolean isHighTide = startsWithHighTide(tideData);

        // Integer column width; for example, 1080 / 4 gives 270, with label centres at 135, 405
        // and so on.
        int xStep = viewWidth / dataCount;//列宽
        int xOffset = xStep / 2;
        if (isHighTide) {
            // The loop also builds fillPath through drawWaveSegment, and the fill is painted when
            // the last segment passes the right edge.
            for (int i = 0; i < viewWidth; i += WAVE_LINE_STEP) {
                double y1 = inverseWaveY(i);
                double y2 = inverseWaveY(i + WAVE_LINE_STEP);
                drawWaveSegment(canvas, curvePaint, i, (float) y1, (float) y2);
            }
            for (int i = 0; i < tideData.size(); i++) {
                // Even columns get the first tide type. High labels sit near the top and their
                // dashed line reaches 46dp; low labels sit lower, with the line reaching 72dp.
                if (i % 2 == 0) {
                    String text = getResources().getString(R.string.high_tide);
                    float textX = i * xStep + xOffset;
                    canvas.drawText(text, textX, DeviceTool.dp2px(15), highLowPaint);
                    // level / 100.0 turns the stored value into metres; for example, 235 is shown
                    // as "2.35m".
                    canvas.drawText((tideData.get(i).level / 100.0) + "m", textX, DeviceTool.dp2px(38), levelPaint);
                    // wavePath is only reset at the start of draw, so it accumulates each column's
                    // dashed segment.
                    wavePath.moveTo(textX, DeviceTool.dp2px(100));
                    wavePath.lineTo(textX, DeviceTool.dp2px(46));
                    canvas.drawPath(wavePath, dashPaint);
                } else {
                    String text = getResources().getString(R.string.low_tide);
                    float textX = i * xStep + xOffset;
                    canvas.drawText(text, textX, DeviceTool.dp2px(40), highLowPaint);
                    canvas.drawText((tideData.get(i).level / 100.0) + "m", textX, DeviceTool.dp2px(62), levelPaint);
                    wavePath.moveTo(textX, DeviceTool.dp2px(100));
                    wavePath.lineTo(textX, DeviceTool.dp2px(72));
                    canvas.drawPath(wavePath, dashPaint);
                }
                // Draws the baseline and the column's date 25dp below it.
                drawTideColumn(canvas, gridPaint, timeTextPaint, xStep, xOffset, i);
            }
        } else {
            for (int i = 0; i < viewWidth; i += WAVE_LINE_STEP) {
                double y1 = waveY(i);
                double y2 = waveY(i + WAVE_LINE_STEP);
                drawWaveSegment(canvas, curvePaint, i, (float) y1, (float) y2);
            }
            for (int i = 0; i < tideData.size(); i++) {
                if (i % 2 == 0) {
                    String text = getResources().getString(R.string.low_tide);
                    float textX = i * xStep + xOffset;
                    canvas.drawText(text, textX, DeviceTool.dp2px(40), highLowPaint);
                    canvas.drawText((tideData.get(i).level / 100.0) + "m", textX, DeviceTool.dp2px(62), levelPaint);
                    wavePath.moveTo(textX, DeviceTool.dp2px(100));
                    wavePath.lineTo(textX, DeviceTool.dp2px(72));
                    canvas.drawPath(wavePath, dashPaint);
                } else {
                    String text = getResources().getString(R.string.high_tide);
                    float textX = i * xStep + xOffset;
                    canvas.drawText(text, textX, DeviceTool.dp2px(15), highLowPaint);
                    canvas.drawText((tideData.get(i).level / 100.0) + "m", textX, DeviceTool.dp2px(38), levelPaint);
                    wavePath.moveTo(textX, DeviceTool.dp2px(100));
                    wavePath.lineTo(textX, DeviceTool.dp2px(46));
                    canvas.drawPath(wavePath, dashPaint);
                }
                drawTideColumn(canvas, gridPaint, timeTextPaint, xStep, xOffset, i);
            }
        }
    }

    private boolean startsWithHighTide(List<TideRangeData> tideData) {
        // With two or more entries the first is high if it exceeds the second; a single entry is
        // compared with baseLevel. Example: levels 320 then 80 give true.
        return tideData.size() > 1 ? tideData.get(0).level > tideData.get(1).level : tideData.get(0).level > baseLevel;
    }

    /**
     * 画底部基线及对应日期
     *
     * @param canvas
     * @param bgPaint 基线画笔
     * @param fgPaint 文字画笔
     * @param xStep   列宽
     * @param xOffset 列中心的横向偏移
     * @param i       当前列所在数据集合的位置
     */
    private void drawTideColumn(Canvas canvas, Paint bgPaint, Paint fgPaint, int xStep, int xOffset, int i) {
        int baseLine = DeviceTool.dp2px(100);//基线
        canvas.drawLine(0, baseLine, viewWidth, baseLine, bgPaint);
        canvas.drawText(tideData.get(i).date, xStep * i + xOffset, DeviceTool.dp2px(125), fgPaint);
    }

    /**
     * 画波线
     */
    private void drawWaveSegment(Canvas canvas, Paint paint, float startXScale, float startYScale, float stopYScaleY) {
        // The first segment starts fillPath. The segment reaching the right edge closes it down to
        // the 100dp baseline and back to x = 0, then paints the fill once.
        float stopXScale = startXScale + WAVE_LINE_STEP;
        canvas.drawLine(startXScale, startYScale, stopXScale, stopYScaleY, paint);
        if (startXScale == 0) {
            fillPath.moveTo(startXScale, startYScale);
        }
        fillPath.lineTo(stopXScale, stopYScaleY);
        if (stopXScale >= getWidth()) {
            int lineSpaly = DeviceTool.dp2px(100);
            fillPath.lineTo(stopXScale, lineSpaly);
            fillPath.lineTo(0, lineSpaly);
            canvas.drawPath(fillPath, fillAreaPaint);
        }
    }

    /**
     * @param tideData  潮汐数据
     * @param baseValue 基准
     */
    public void setDataToView(List<TideRangeData> tideData, int baseValue) {
        // Null or empty data is ignored and the previous list is kept. postInvalidate requests the
        // redraw through the message queue, so this can be called off the UI thread.
        if (tideData == null || tideData.size() == 0) {
            return;
        }
        this.tideData = tideData;
        this.baseLevel = baseValue;
        this.postInvalidate();
    }
}
