/*
 * Draws a tide chart: a sine-shaped wave across the full view width with one half-wave per
 * TideRangeData entry, a gradient-filled area under it and a lighter band just above that area.
 * For each entry it also draws a high or low tide label, the level in metres, a ringed dot, dashed
 * guide lines and the date. setDataToView stores the list and a comparison level and schedules a
 * redraw. draw then refreshes count, width and height, resets the shared paths and uses
 * isStartingHigh to pick the wave phase. Each entry's label type comes from its index parity, not
 * from its own level, and vertical positions are fixed dp values except for the fill, which
 * reaches the bottom edge.
 */
package com.dradenix.index.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dradenix.index.R;
import com.dradenix.index.TideRangeData;
import com.dradenix.tool.DeviceTool;

import java.util.List;

/**
 * count, width and height are refreshed at the start of every draw and read by getWaveY,
 * getInverseWaveY and drawWaveSegment, so those helpers only give meaningful results during draw.
 */
public class TideTrendViewNew extends View {

    // 数据
    private List<TideRangeData> data;
    // 比较值
    private int compareLevel, count, width, height, amplitude, themeColor;
    // path
    private Path linePath, tickPath, fillPath, shadowPath;
    // paint
    private Paint dashPaint, wavePaint, titlePaint, levelPaint, datePaint, fillPaint, shadowPaint, dotPaint, dotOuterPaint, tickPaint;
    // 阴影区域相对波浪线的上移距离
    private int offset = DeviceTool.dp2px(15);
    public TideTrendViewNew(Context context) {
        this(context, null);
    }

    public TideTrendViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TideTrendViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read before initPaints because wavePaint takes this colour there.
        themeColor = context.getResources().getColor(R.color.moji_theme_blue);
        initPaints();
    }

    private void initPaints() {

        dashPaint = new Paint();
        // 去除锯齿
        dashPaint.setAntiAlias(true);
        dashPaint.setDither(true);
        // 设置paint的样式
        dashPaint.setStyle(Paint.Style.STROKE);
        // 设置虚线效果
        PathEffect f = new DashPathEffect(new float[]{5, 5}, 0);
        // The 5 on / 5 off dash intervals are raw pixels, while the stroke width is converted from
        // dp.
        dashPaint.setPathEffect(f);
        dashPaint.setColor(Color.WHITE);
        dashPaint.setStrokeWidth(DeviceTool.dp2px(1));

        tickPaint = new Paint();
        // 去除锯齿
        tickPaint.setAntiAlias(true);
        tickPaint.setDither(true);
        // 设置paint的样式
        tickPaint.setStyle(Paint.Style.STROKE);
        // 设置虚线效果
        PathEffect dashEffect = new DashPathEffect(new float[]{5, 5}, 0);
        tickPaint.setPathEffect(dashEffect);
        tickPaint.setColor(Color.parseColor("#6CAAFF"));
        tickPaint.setStrokeWidth(DeviceTool.dp2px(1));

        // 路径
        linePath = new Path();
        tickPath = new Path();
        // 填充区域
        fillPath = new Path();
        // 阴影区域
        shadowPath = new Path();

        // 正弦曲线画笔
        wavePaint = new Paint();
        wavePaint.setColor(themeColor);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeWidth(3);
        wavePaint.setAntiAlias(true);

        dotPaint = new Paint();
        dotPaint.setColor(Color.parseColor("#6CAAFD"));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);

        dotOuterPaint = new Paint();
        dotOuterPaint.setColor(Color.parseColor("#FFFFFF"));
        dotOuterPaint.setStyle(Paint.Style.FILL);
        dotOuterPaint.setAntiAlias(true);

        // The gradient runs over the fixed band from 46dp to 140dp; with CLAMP, fill below 140dp
        // keeps the end colour.
        Shader mShader = new LinearGradient(0, DeviceTool.dp2px(46), 0, DeviceTool.dp2px(140),
                new int[]{Color.parseColor("#75ACFE"), Color.parseColor("#8FC9EC")}, null, Shader.TileMode.CLAMP);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setShader(mShader);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.parseColor("#CDE2FE"));

        // 标题文本
        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        titlePaint.setTextSize(DeviceTool.dp2px(13));
        titlePaint.setColor(Color.parseColor("#666666"));
        titlePaint.setTextAlign(Paint.Align.CENTER);

        // level文本
        levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        levelPaint.setTextSize(DeviceTool.dp2px(12));
        levelPaint.setColor(Color.parseColor("#999999"));
        levelPaint.setTextAlign(Paint.Align.CENTER);

        // 白色日期文本
        datePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        datePaint.setTextSize(DeviceTool.dp2px(12));
        datePaint.setColor(Color.WHITE);
        datePaint.setTextAlign(Paint.Align.CENTER);

        // 设置波形振幅
        amplitude = DeviceTool.dp2px(15);
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw runs first, so the background and any onDraw content end up beneath the
        // chart.
        super.draw(canvas);
        // With no data only the background is drawn, which also keeps count nonzero for the
        // divisions below.
        if (null != data && data.size() != 0) {
            // 数组的个数
            count = data.size();
            // 画布的宽
            width = getWidth();
            // 画布的高
            height = getHeight();

            // 每次重绘时先重置路径
            linePath.reset();
            tickPath.reset();
            fillPath.reset();
            shadowPath.reset();

            // 第一个点是否是高潮
            boolean isStartingHigh = isStartingHigh(data);
            // 每个点的X间距
            int padX = width / count;
            // Each entry gets a column of padX pixels and is centred in it, e.g. width 1080 and
            // count 7 give padX 154 and xOffset 77; integer division leaves the last 2px unused.
            int xOffset = padX / 2;

            // 第一个点是高潮
            if (isStartingHigh) {
                // 绘制波浪线
                for (int i = 0; i < width; i = i + 5) {
                    // The inverse wave is highest on screen at x = xOffset: with width 1000 and
                    // count 4, xOffset is 125 and the sine argument is π·4·125/1000 = π/2, giving
                    // 90dp − 15dp = 75dp.
                    double firstY = getInverseWaveY(i);
                    double secondY = getInverseWaveY(i + 5);
                    // Steps of 5px, each drawn as one straight segment; the segment whose end
                    // reaches the right edge also closes and paints the fill and shadow.
                    drawWaveSegment(canvas, wavePaint, i, (float) firstY, (float) secondY);
                }

                for (int i = 0; i < data.size(); i++) {
                    // In this branch even indices are drawn as high tides and odd ones as low
                    // tides.
                    if (i % 2 == 0) {
                        // 高潮在波峰上方
                        String highTide = getResources().getString(R.string.high_tide);
                        canvas.drawText(highTide, i * padX + xOffset, DeviceTool.dp2px(22), titlePaint);

                        // level is in hundredths of a metre: 235 becomes 2.35 and "2.35m", while
                        // 200 becomes "2.0m".
                        String highTideLevel = (double) data.get(i).level / (double) 100 + "m";
                        canvas.drawText(highTideLevel, i * padX + xOffset, DeviceTool.dp2px(40), levelPaint);

                        // The dashed guide runs from 145dp up to just below the dot at 61dp, which
                        // has a 6dp white ring and a 4dp centre; the tick sits 45dp to 55dp above
                        // it.
                        linePath.moveTo(i * padX + xOffset, DeviceTool.dp2px(145));
                        linePath.lineTo(i * padX + xOffset, DeviceTool.dp2px(67));
                        canvas.drawPath(linePath, dashPaint);

                        canvas.drawCircle(i * padX + xOffset, DeviceTool.dp2px(61), DeviceTool.dp2px(6), dotOuterPaint);
                        canvas.drawCircle(i * padX + xOffset, DeviceTool.dp2px(61), DeviceTool.dp2px(4), dotPaint);

                        tickPath.moveTo(i * padX + xOffset, DeviceTool.dp2px(55));
                        tickPath.lineTo(i * padX + xOffset, DeviceTool.dp2px(45));
                        canvas.drawPath(tickPath, tickPaint);
                    } else {
                        // Low tide markers use the same layout shifted 26dp lower (dot at 87dp
                        // instead of 61dp).
                        String lowTide = getResources().getString(R.string.low_tide);
                        canvas.drawText(lowTide, i * padX + xOffset, DeviceTool.dp2px(48), titlePaint);
                        String lowTideLevel = (double) data.get(i).level / (double) 100 + "m";
                        canvas.drawText(lowTideLevel, i * padX + xOffset, DeviceTool.dp2px(66), levelPaint);

                        linePath.moveTo(i * padX + xOffset, DeviceTool.dp2px(145));
                        linePath.lineTo(i * padX + xOffset, DeviceTool.dp2px(93));
                        canvas.drawPath(linePath, dashPaint);

                        canvas.drawCircle(i * padX + xOffset, DeviceTool.dp2px(87), DeviceTool.dp2px(6), dotOuterPaint);
                        canvas.drawCircle(i * padX + xOffset, DeviceTool.dp2px(87), DeviceTool.dp2px(4), dotPaint);

                        tickPath.moveTo(i * padX + xOffset, DeviceTool.dp2px(81));
                        tickPath.lineTo(i * padX + xOffset, DeviceTool.dp2px(71));
                        canvas.drawPath(tickPath, tickPaint);
                    }

                    // 日期绘制
                    drawDate(canvas, datePaint, padX, xOffset, i);
                }
            } else {
                // 绘制波浪线
                for (int i = 0; i < width; i = i + 5) {
                    // getWaveY puts the first extremum low on screen, at 90dp + 15dp = 105dp,
                    // under the first column, matching a low tide first entry.
                    double firstY = getWaveY(i);
                    double secondY = getWaveY(i + 5);
                    drawWaveSegment(canvas, wavePaint, i, (float) firstY, (float) secondY);
                }

                for (int i = 0; i < data.size(); i++) {
                    // Mirror of the other branch: even indices are low tides here and odd ones
                    // high tides.
                    if (i % 2 == 0) {
                        String lowTide = getResources().getString(R.string.low_tide);
                        canvas.drawText(lowTide, i * padX + xOffset, DeviceTool.dp2px(48), titlePaint);
                        String lowTideLevel = (double) data.get(i).level / (double) 100 + "m";
                        canvas.drawText(lowTideLevel, i * padX + xOffset, DeviceTool.dp2px(66), levelPaint);

                        linePath.moveTo(i * padX + xOffset, DeviceTool.dp2px(145));
                        linePath.lineTo(i * padX + xOffset, DeviceTool.dp2px(93));
                        canvas.drawPath(linePath, dashPaint);

                        canvas.drawCircle(i * padX + xOffset, DeviceTool.dp2px(87), DeviceTool.dp2px(6), dotOuterPaint);
                        canvas.drawCircle(i * padX + xOffset, DeviceTool.dp2px(87), DeviceTool.dp2px(4), dotPaint);

                        tickPath.moveTo(i * padX + xOffset, DeviceTool.dp2px(81));
                        tickPath.lineTo(i * padX + xOffset, DeviceTool.dp2px(71));
                        canvas.drawPath(tickPath, tickPaint);

                    } else {
                        String highTide = getResources().getString(R.string.high_tide);
                        canvas.drawText(highTide, i * padX + xOffset, DeviceTool.dp2px(22), titlePaint);
                        String highTideLevel = (double) data.get(i).level / (double) 100 + "m";
                        canvas.drawText(highTideLevel, i * padX + xOffset, DeviceTool.dp2px(40), levelPaint);

                        linePath.moveTo(i * padX + xOffset, DeviceTool.dp2px(145));
                        linePath.lineTo(i * padX + xOffset, DeviceTool.dp2px(67));
                        canvas.drawPath(linePath, dashPaint);

                        canvas.drawCircle(i * padX + xOffset, DeviceTool.dp2px(61), DeviceTool.dp2px(6), dotOuterPaint);
                        canvas.drawCircle(i * padX + xOffset, DeviceTool.dp2px(61), DeviceTool.dp2px(4), dotPaint);

                        tickPath.moveTo(i * padX + xOffset, DeviceTool.dp2px(55));
                        tickPath.lineTo(i * padX + xOffset, DeviceTool.dp2px(45));
                        canvas.drawPath(tickPath, tickPaint);
                    }

                    // 日期绘制
                    drawDate(canvas, datePaint, padX, xOffset, i);
                }
            }
        }
    }

    /**
     * 数据赋值，并且刷新
     *
     * @param data
     * @param level
     */
    public void setDataToView(List<TideRangeData> data, int level) {
        // A null or empty list is ignored, so the previous data and compareLevel stay in place.
        if (null != data && data.size() != 0) {
            this.data = data;
            this.compareLevel = level;
            // postInvalidate schedules the redraw and can be called from a non-UI thread.
            postInvalidate();
        }
    }

    /**
     * 绘制一段波浪线，并在到达右边缘时填充波浪线下方的区域
     */
    private void drawWaveSegment(Canvas canvas, Paint paint, float x1, float y1,
                                 float x2) {
        // The parameters are shifted: y1 and x2 carry the start and end y values, and the local y2
        // is the end x, x1 + 5.
        float y2 = 5 + x1;
        canvas.drawLine(x1, y1, y2, x2, paint);
        // The first segment starts both paths at the bottom-left corner and climbs to the wave
        // start, with the shadow raised by offset.
        if (x1 == 0) {
            fillPath.moveTo(x1, height);
            fillPath.lineTo(x1, y1);

            shadowPath.moveTo(x1, height);
            shadowPath.lineTo(x1, y1 - offset);
        }
        fillPath.lineTo(y2, x2);

        // The shadow point pairs the end x with the segment's start y raised by offset, so the
        // shadow edge trails the wave by one 5px step, 15dp higher.
        shadowPath.lineTo(y2, y1 - offset);

        // The last segment closes both paths along the bottom edge back to x = 0; the shadow is
        // painted first so the fill covers it, leaving the band above the wave visible.
        if (y2 >= getWidth()) {
            fillPath.lineTo(y2, height);
            fillPath.lineTo(0, height);

            shadowPath.lineTo(y2, height);
            shadowPath.lineTo(0, height);

            canvas.drawPath(shadowPath, shadowPaint);
            canvas.drawPath(fillPath, fillPaint);
        }
    }

    /**
     * 绘制日期
     *
     * @param canvas
     * @param paint
     * @param padX
     * @param xOffset
     * @param i
     */
    private void drawDate(Canvas canvas, Paint paint, int padX, int xOffset, int i) {
        // The date is centred under the same x as its markers, with its baseline at 165dp.
        String date = data.get(i).date;
        int x = i * padX + xOffset;
        canvas.drawText(date, x, DeviceTool.dp2px(165), paint);
    }

    /**
     * The sine argument reaches π every width/count pixels, so each column holds one half-wave
     * centred on 90dp, swinging ±amplitude.
     */
    private double getWaveY(double i) {
        return amplitude * Math.sin(Math.PI * count * i / width) + DeviceTool.dp2px(90);
    }

    /**
     * Same curve as getWaveY mirrored about 90dp, so it starts upward on screen.
     */
    private double getInverseWaveY(double i) {
        return -amplitude * Math.sin(Math.PI * count * i / width) + DeviceTool.dp2px(90);
    }

    /**
     * 判断第一个点是否是高潮
     *
     * @param data
     * @return
     */
    private boolean isStartingHigh(List<TideRangeData> data) {
        int size = data.size();
        // With two or more entries the first two levels are compared, and equal levels count as
        // not high; a single entry is compared with compareLevel from setDataToView.
        if (size > 1) {
            return data.get(0).level > data.get(1).level;
        } else {
            return data.get(0).level > compareLevel;
        }
    }
}
