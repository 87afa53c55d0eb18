package com.dradenix.mjweather.dailydetail.utils;

import com.dradenix.mjweather.dailydetail.entity.TideTrend24Hour;
import com.dradenix.mjweather.dailydetail.utils.draw.DataPoint;
import com.dradenix.mjweather.dailydetail.utils.draw.FloatPoint;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Vector;

/**
 * Turns tide hours into the points CurveDrawer draws.
 */
public class DataPointsConvertor {

    /**
     * One point per hour: x the hour's index, y its height, the hour's label under it. High and
     * low tides (a height above or below both neighbours) carry their value as data content; the
     * first point carries the sea level.
     */
    public static Vector<DataPoint> getPointsByTideData(List<TideTrend24Hour> data) {
        Vector<DataPoint> points = new Vector<>();
        if (data == null) {
            return points;
        }
        DecimalFormat format = new DecimalFormat("#.##");
        for (int i = 0; i < data.size(); i++) {
            TideTrend24Hour hour = data.get(i);
            DataPoint point = new DataPoint(i, hour.height);
            point.setXContent(hour.time);
            if (i > 0 && i < data.size() - 1) {
                float before = data.get(i - 1).height;
                float after = data.get(i + 1).height;
                if ((hour.height > before && hour.height > after) || (hour.height < before && hour.height < after)) {
                    point.setDataContent(format.format(hour.height));
                }
            }
            if (i == 0) {
                point.setExtraContent(hour.seaLevel);
            }
            points.add(point);
        }
        return points;
    }

    /** The lowest and highest y as (min, max); (0, 0) without points. */
    public static FloatPoint getYRange(List<DataPoint> points) {
        if (points == null || points.isEmpty()) {
            return new FloatPoint(0, 0);
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (DataPoint point : points) {
            min = Math.min(min, point.getY());
            max = Math.max(max, point.getY());
        }
        return new FloatPoint(min, max);
    }

    /** The index of the point labelled nowText, or CurveDrawer.AUTO_POSITION when none is. */
    public static int getCurrentPointIndex(List<DataPoint> points, String nowText) {
        if (points != null && nowText != null) {
            for (int i = 0; i < points.size(); i++) {
                if (nowText.equals(points.get(i).getXContent())) {
                    return i;
                }
            }
        }
        return CurveDrawer.AUTO_POSITION;
    }
}
