/*
 * Checks that DataPointsConvertor turns hourly tide readings into curve points with the second
 * reading at x 1 and its height as y, carries each reading's extra content over, and labels only
 * the turning points with their height. It also checks the y range and how the current point is
 * found by its label.
 */
package com.dradenix.mjweather.dailydetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dradenix.mjweather.dailydetail.entity.TideTrend24Hour;
import com.dradenix.mjweather.dailydetail.utils.CurveDrawer;
import com.dradenix.mjweather.dailydetail.utils.DataPointsConvertor;
import com.dradenix.mjweather.dailydetail.utils.draw.DataPoint;

import org.junit.Test;

import java.util.Arrays;
import java.util.Vector;

public class DataPointsConvertorTest {

    @Test
    public void tideHoursBecomeCurvePointsWithTurnsLabelled() {
        // With heights 1, 2.5, 0.5 and 1, the peak at 2.5 and the trough at 0.5 are the only
        // turns, so only the middle two points get a height label and the end points get none.
        Vector<DataPoint> points = DataPointsConvertor.getPointsByTideData(Arrays.asList(
                new TideTrend24Hour("0", 1f, "1.5"),
                new TideTrend24Hour("Now", 2.5f, "1.5"),
                new TideTrend24Hour("2", 0.5f, "1.5"),
                new TideTrend24Hour("3", 1f, "1.5")));
        assertEquals(4, points.size());
        assertEquals(1f, points.get(1).getX(), 0f);
        assertEquals(2.5f, points.get(1).getY(), 0f);
        assertEquals("1.5", points.get(0).getExtraContent());
        assertNull(points.get(0).getDataContent());
        assertEquals("2.5", points.get(1).getDataContent());
        assertEquals("0.5", points.get(2).getDataContent());
        assertNull(points.get(3).getDataContent());
        // getYRange puts the lowest height into x and the highest into y, here 0.5 and 2.5.
        assertEquals(0.5f, DataPointsConvertor.getYRange(points).getX(), 0f);
        assertEquals(2.5f, DataPointsConvertor.getYRange(points).getY(), 0f);
        // The reading labelled "Now" is found at index 1, and a label that matches no reading
        // gives CurveDrawer.AUTO_POSITION instead of an index.
        assertEquals(1, DataPointsConvertor.getCurrentPointIndex(points, "Now"));
        assertEquals(CurveDrawer.AUTO_POSITION, DataPointsConvertor.getCurrentPointIndex(points, "none"));
    }
}
