package com.dradenix.mjweather.dailydetail.utils.draw;

/**
 * A curve point with its texts: xContent is the label under the point (or a layout tag of
 * CurveDrawer), dataContent the value label above the axis, extraContent a side value such as
 * the sea level.
 */
public class DataPoint extends FloatPoint {
    private String xContent;
    private String dataContent;
    private String extraContent;

    public DataPoint(float x, float y) {
        super(x, y);
    }

    public String getXContent() {
        return xContent;
    }

    public void setXContent(String xContent) {
        this.xContent = xContent;
    }

    public String getDataContent() {
        return dataContent;
    }

    public void setDataContent(String dataContent) {
        this.dataContent = dataContent;
    }

    public String getExtraContent() {
        return extraContent;
    }

    public void setExtraContent(String extraContent) {
        this.extraContent = extraContent;
    }
}
