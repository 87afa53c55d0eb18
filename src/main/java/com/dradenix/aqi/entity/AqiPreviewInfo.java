/*
 * A plain serializable data holder that implements AqiPreviewHelper.IAqiInfo by returning its
 * public fields unchanged. lastAqiInfo returns datas and levelDesc returns aqiLevelDesc, so
 * whoever fills the fields directly decides what the interface reports.
 */
package com.dradenix.aqi.entity;

import com.dradenix.aqi.AqiPreviewHelper;

import java.io.Serializable;
import java.util.List;

public class AqiPreviewInfo implements Serializable, AqiPreviewHelper.IAqiInfo {

    public String aqiLevelDesc;
    public int aqiLevel;
    public String objectName;
    public String location;
    public int value;

    /**
     * Returned as-is by lastAqiInfo, so callers get null if it was never assigned.
     */
    public List<AqiPreviewHelper.AqiPoint> datas;

    @Override
    public int aqiLevel() {
        return aqiLevel;
    }

    @Override
    public List<AqiPreviewHelper.AqiPoint> lastAqiInfo() {
        return datas;
    }

    @Override
    public String levelDesc() {
        return aqiLevelDesc;
    }

    @Override
    public String location() {
        return location;
    }

    @Override
    public String objectName() {
        return objectName;
    }

    @Override
    public int value() {
        return value;
    }

}
