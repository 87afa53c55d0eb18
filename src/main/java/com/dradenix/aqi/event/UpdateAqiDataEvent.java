/*
 * An empty bus event; when AqiPresenter receives it, it reloads the AQI page quietly.
 */
package com.dradenix.aqi.event;

public class UpdateAqiDataEvent {
    /**
     * 更新AQI数据
     */
}
