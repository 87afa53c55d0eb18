package com.dradenix.aqi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Hourly AQI chart: one column per hour, a day label every 24 columns. The chart lies in a
 * horizontal scroller; scrolling reports the day under the left edge to the move listener.
 */
public class TrendChartView extends View {

    public interface OnMoveListener {
        /** degreeFrom: scrolled distance in days; indexTo: the day now at the left edge. */
        void moveTo(float degreeFrom, int indexTo);
    }

    private static final int HOURS_PER_DAY = 24;
    private final float density = getResources().getDisplayMetrics().density;
    private final int columnWidth = Math.round(4 * density);
    private final int leftMargin = Math.round(32 * density);
    private final int labelHeight = Math.round(16 * density);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<ITrendData> dataList = new ArrayList<>();
    private List<String> days = new ArrayList<>();
    private int daysCount;
    private int maxValue = 1;
    private boolean scrolledByOuterActor;
    private OnMoveListener moveListener;

    public TrendChartView(Context context) {
        this(context, null);
    }

    public TrendChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(11 * density);
    }

    public void fillData(List<ITrendData> data, List<String> days, int daysCount) {
        this.dataList = data == null ? new ArrayList<ITrendData>() : data;
        this.days = days == null ? new ArrayList<String>() : days;
        this.daysCount = daysCount;
        maxValue = 1;
        for (ITrendData item : dataList) {
            maxValue = Math.max(maxValue, item.value());
        }
        requestLayout();
        invalidate();
    }

    public List<ITrendData> getDataList() {
        return dataList;
    }

    public int getMaxValue() {
        return maxValue;
    }

    /** Width kept free left of the first column, where the y axis stands. */
    public int getLeftMarginSize() {
        return leftMargin;
    }

    /** Scroll offset that brings day number position to the left edge. */
    public int getOffsetByPosition(int position) {
        return Math.max(0, position) * HOURS_PER_DAY * columnWidth;
    }

    public void setScrolledByOuterActor(boolean scrolledByOuterActor) {
        this.scrolledByOuterActor = scrolledByOuterActor;
    }

    public void setMoveListener(OnMoveListener listener) {
        moveListener = listener;
    }

    /** Called by the scroller; a scroll the chart's owner started itself is not reported back. */
    public void onTrendCharScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrolledByOuterActor || moveListener == null) {
            return;
        }
        float day = l / (float) (HOURS_PER_DAY * columnWidth);
        int index = Math.min((int) day, Math.max(0, daysCount - 1));
        moveListener.moveTo(day, index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = dataList.size() * columnWidth;
        int height = resolveSize(Math.round(120 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bottom = getHeight() - labelHeight;
        for (int i = 0; i < dataList.size(); i++) {
            ITrendData item = dataList.get(i);
            if (item.value() < 0) {
                continue;
            }
            paint.setColor(item.columnColor());
            float top = bottom - bottom * item.value() / maxValue;
            canvas.drawRect(i * columnWidth, top, (i + 1) * columnWidth - 1, bottom, paint);
        }
        paint.setColor(0xFF888888);
        for (int d = 0; d < days.size(); d++) {
            canvas.drawText(days.get(d), d * HOURS_PER_DAY * columnWidth, getHeight() - 2 * density, paint);
        }
    }
}
