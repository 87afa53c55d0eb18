/*
 * Hosts an hourly AQI trend chart inside a horizontal scroller, with a fixed Y axis beside it,
 * driven by the owning AQIForecastViewControl. On bind, the owner turns the raw hourly list into
 * trend points using its last-day-zero-clock value. Those points, the owner's forecast day labels
 * and its day count then go to TrendChartView.fillData. Scroll changes from the container are
 * forwarded to the chart. When a scroll ends, the slide event is logged and the chart's
 * outer-actor flag is cleared. jumpTo and setMoveListener let the owner drive the chart from
 * outside.
 */
package com.dradenix.aqi.control;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dradenix.aqi.R;
import com.dradenix.aqi.widget.HorizontalScrollChartParentView;
import com.dradenix.aqi.widget.ITrendData;
import com.dradenix.aqi.widget.TrendChartView;
import com.dradenix.aqi.widget.TrendYAxisView;
import com.dradenix.http.weather.entity.AqiDetailEntity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.viewcontrol.MJViewControl;

import java.util.List;

public class AqiForecastChartViewControl extends MJViewControl<List<AqiDetailEntity.ResultBean.TrendHourBean>> {
    private HorizontalScrollChartParentView scrollContainer;
    private TrendChartView trendChartView;
    private TrendYAxisView yAxisView;
    /**
     * The owner control must be non-null, because binding and lastDayZeroClock call it directly.
     */
    AQIForecastViewControl forecastControl;

    public List<ITrendData> getGraphDataList() {
        // Returns the chart's points, which are the ones fillData last received.
        return trendChartView.getDataList();
    }

    public AqiForecastChartViewControl(Context context, AQIForecastViewControl forecastControl) {
        super(context);
        this.forecastControl = forecastControl;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.aqi_forecast_chart;
    }

    public void jumpTo(final int position) {
        // Posted to the scroller's queue, so the pixel offset for position is looked up when the
        // runnable runs rather than at call time. The vertical scroll stays at 0.
        scrollContainer.post(new Runnable() {
            @Override
            public void run() {
                scrollContainer.smoothScrollTo(trendChartView.getOffsetByPosition(position), 0);
            }
        });
    }

    public long lastDayZeroClock() {
        return forecastControl.getLastDayZeroClock();
    }

    @Override
    protected void onBindDataNull() {
        super.onBindDataNull();
        // Null data hides the whole control after the base handling.
        hideView();
    }

    @Override
    protected void onCreatedView(View contentView) {
        scrollContainer = (HorizontalScrollChartParentView) contentView.findViewById(R.id.aqi_forecast_scroller_container);
        trendChartView = (TrendChartView) contentView.findViewById(R.id.trend_chart_view);
        yAxisView = (TrendYAxisView) contentView.findViewById(R.id.trend_y_axis);
        // The axis is linked to the chart and given exactly the chart's left margin as its width,
        // so the axis labels fill the space the chart leaves on its left.
        yAxisView.setChartView(trendChartView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) yAxisView.getLayoutParams();
        layoutParams.width = trendChartView.getLeftMarginSize();
        yAxisView.setLayoutParams(layoutParams);
        scrollContainer.setOnScrollListener(new HorizontalScrollChartParentView.OnScrollListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                trendChartView.onTrendCharScrollChanged(l, t, oldl, oldt);
            }

            @Override
            public void onScrollEnd(boolean isDrag) {
                // The event value is "1" for a scroll that ended from a drag and "2" otherwise.
                EventManager.getInstance().notifEvent(EVENT_TAG.AQI_HOUR_SLIDE, isDrag ? "1": "2");
                // The flag is reset at every scroll end, so setScrolledByOuterActor(true) has to
                // be called again before each scroll started from outside.
                trendChartView.setScrolledByOuterActor(false);
            }
        });
    }

    public void setScrolledByOuterActor(boolean scrolledByOuterActor) {
        trendChartView.setScrolledByOuterActor(scrolledByOuterActor);
    }

    void setMoveListener(TrendChartView.OnMoveListener listener){
        trendChartView.setMoveListener(listener);
    }

    @Override
    protected void onBindViewData(List<AqiDetailEntity.ResultBean.TrendHourBean> data) {
        // The day labels and day count come from the owner, so the owner must have them ready
        // before this bind runs.
        trendChartView.fillData(forecastControl.buildHourlyTrend(data, lastDayZeroClock()), getForecastDays(), forecastControl.getForecastDaysCount());
    }

    private List<String> getForecastDays() {
        return forecastControl.getForecastDaysList();
    }

}
