/*
 * Pairs the daily AQI forecast list with the hourly trend list; the constructor keeps both
 * references as given, and either may be null.
 */
package com.dradenix.aqi;

import com.dradenix.http.weather.entity.AqiDetailEntity;

import java.util.List;

public class ForecastDataEntity {
    public List<AqiDetailEntity.ResultBean.TrendForecastBean> trend_forecast;
    public List<AqiDetailEntity.ResultBean.TrendHourBean> trend_hour;

    public ForecastDataEntity(List<AqiDetailEntity.ResultBean.TrendForecastBean> trend_forecast, List<AqiDetailEntity.ResultBean.TrendHourBean> trend_hour) {
        this.trend_forecast = trend_forecast;
        this.trend_hour = trend_hour;
    }
}
