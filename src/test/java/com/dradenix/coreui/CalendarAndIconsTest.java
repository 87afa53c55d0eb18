package com.dradenix.coreui;

import static org.junit.Assert.assertEquals;

import com.dradenix.base.LunarCalendar;
import com.dradenix.base.R;
import com.dradenix.base.WeatherDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The widget's lunar date and the weather icon of a condition code. */
@RunWith(RobolectricTestRunner.class)
public class CalendarAndIconsTest {

    private static LunarCalendar at(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day, 12, 0);
        return new LunarCalendar(c.getTime());
    }

    @Test
    public void lunarDatesAreNamedByMonthAndDay() {
        assertEquals("正月初一", at(2024, 2, 10).getLunarMonthAndDayStr());
        assertEquals("八月十五", at(2024, 9, 17).getLunarMonthAndDayStr());
        assertEquals("腊月三十", at(2024, 2, 9).getLunarMonthAndDayStr());
    }

    @Test
    public void clearNightsHaveTheirOwnIconAndUnknownCodesTheNoDataIcon() {
        assertEquals(R.drawable.w0, new WeatherDrawable(0).getWeatherDrawable(true));
        assertEquals(R.drawable.n0, new WeatherDrawable(0).getWeatherDrawable(false));
        assertEquals(R.drawable.w8, WeatherDrawable.getWeatherIconResourceId(8, false));
        assertEquals(R.drawable.w_na, new WeatherDrawable(999).getWeatherDrawable(true));
    }
}
