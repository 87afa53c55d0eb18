/*
 * Opens the phase calendar with Dallas coordinates and the Chicago time zone as extras and checks
 * that it starts on the current month. It then pages to April 2024 and reads the month label and
 * several day lines. Each month is one ViewPager page, tagged with its index.
 */
package com.dradenix.mjlunarphase.calender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.mjlunarphase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

/** The phase calendar for a place, opened on this month, paging to April 2024. */
@RunWith(RobolectricTestRunner.class)
public class PhaseCalenderActivityTest {

    /**
     * Returns the text of child day. Child 0 is the month label and child n is day n.
     */
    private static String line(ViewGroup page, int day) {
        return ((TextView) page.getChildAt(day)).getText().toString();
    }

    @Test
    public void opensOnThisMonthAndShowsTheDaysPhases() {
        TimeZone chicago = TimeZone.getTimeZone("America/Chicago");
        Intent intent = new Intent()
                .putExtra(PhaseCalenderActivity.LAT, 32.78)
                .putExtra(PhaseCalenderActivity.LNG, -96.80)
                .putExtra(PhaseCalenderActivity.TIME_ZONE, chicago);
        PhaseCalenderActivity activity = Robolectric.buildActivity(PhaseCalenderActivity.class, intent).setup().get();
        ViewPager months = activity.findViewById(R.id.vp_month);
        Calendar now = Calendar.getInstance(chicago);
        // The index is (year - 2000) * 12 + zero-based month, computed in the same zone that was
        // passed in. For example, January 2000 is 0 and April 2024 is 291.
        assertEquals((now.get(Calendar.YEAR) - 2000) * 12 + now.get(Calendar.MONTH), months.getCurrentItem());

        int april2024 = 24 * 12 + 3;
        months.setCurrentItem(april2024, false);
        // The pager builds the newly current page only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // The page is found by its tag, which is the same index passed to setCurrentItem.
        ViewGroup page = months.findViewWithTag(april2024);
        assertEquals("2024-04", line(page, 0));
        // noon in Dallas: new moon (eclipse) on the 8th, first quarter on the 15th, full on the 23rd
        assertTrue(line(page, 8), line(page, 8).startsWith("8 New moon"));
        assertTrue(line(page, 15), line(page, 15).startsWith("15 First quarter"));
        assertTrue(line(page, 23), line(page, 23).startsWith("23 Full moon"));
        // After the full moon on the 23rd, the 30th reads waning gibbous.
        assertTrue(line(page, 30), line(page, 30).startsWith("30 Waning gibbous"));
    }
}
