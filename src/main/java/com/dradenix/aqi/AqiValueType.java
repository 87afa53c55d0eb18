/*
 * Kinds of air quality reading: the overall index and six pollutants.
 */
package com.dradenix.aqi;

public enum AqiValueType {
    AQI, PM25, PM10, SO2, NO2, O3, CO
}
