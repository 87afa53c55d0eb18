/*
 * Draws three labels: the linked chart's maximum, half of it, and zero. It reads the maximum from
 * the chart on every draw, and draws nothing until setChartView links a chart.
 */
package com.dradenix.aqi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Y axis beside the AQI trend chart: the chart's top value, its half and zero.
 */
public class TrendYAxisView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TrendChartView chartView;

    public TrendYAxisView(Context context) {
        this(context, null);
    }

    public TrendYAxisView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(11 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF888888);
    }

    public void setChartView(TrendChartView chartView) {
        this.chartView = chartView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (chartView == null) {
            return;
        }
        int max = chartView.getMaxValue();
        // Leaves 16 dp at the bottom, the space the chart keeps for its day labels, so the zero
        // label sits at the chart's column base.
        float bottom = getHeight() - 16 * getResources().getDisplayMetrics().density;
        canvas.drawText(String.valueOf(max), 0, paint.getTextSize(), paint);
        // Integer halving: a maximum of 75 labels the middle as 37.
        canvas.drawText(String.valueOf(max / 2), 0, bottom / 2, paint);
        canvas.drawText("0", 0, bottom, paint);
    }
}
