/*
 * Checks the moon page for a current city with coordinates and a time zone, first at the present
 * moment and then on a date chosen in the phase calendar. The calendar is started for result,
 * built by hand from the recorded intent, and its result fed back through receiveResult.
 * now_container is hidden while the page shows the present and visible for a picked date. The
 * back-to-now button hides it again.
 */
package com.dradenix.mjlunarphase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjlunarphase.calender.PhaseCalenderActivity;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The moon page for the current city, now and on a date picked in the phase calendar. */
@RunWith(RobolectricTestRunner.class)
public class MJLunarPhaseActivityTest {

    private static String text(MJLunarPhaseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCitysMoonAndFollowsThePickedDate() throws Exception {
        // Clears cities left by earlier tests. The cache is reset again at the end so Dallas does
        // not stay current for the next test.
        AreaCacheReset.reset();
        AreaInfo area = new AreaInfo();
        area.cityId = 3101;
        area.cityName = "Dallas";
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(area);
        Weather weather = new Weather();
        weather.mDetail.mCityName = "Dallas";
        weather.mDetail.lat = 32.78;
        weather.mDetail.lon = -96.80;
        // Picked dates and shown times are read in this zone, which is why noon is asserted below
        // as 12:00 local.
        weather.mDetail.mTimeZoneId = "America/Chicago";
        WeatherProvider.getInstance().saveWeather(area, weather);

        MJLunarPhaseActivity activity = Robolectric.buildActivity(MJLunarPhaseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MJMultipleStatusLayout status = activity.findViewById(R.id.moon_phase_status);
        assertTrue(status.isShowContent());
        assertFalse(text(activity, R.id.phase_text).isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.now_container).getVisibility());

        // the calendar, April 2024, the eclipse day tapped: noon in Dallas, a new moon that rises in the morning
        ((MJTitleBar) activity.findViewById(R.id.title_bar)).getAction(0).performClick();
        // The first title action starts the calendar for result, and the recorded intent carries
        // the request code checked next.
        ShadowActivity.IntentForResult calendar = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MJLunarPhaseActivity.REQUEST_CODE_CHANGE_TIME, calendar.requestCode);
        PhaseCalenderActivity days = Robolectric.buildActivity(PhaseCalenderActivity.class, calendar.intent).setup().get();
        ViewPager months = days.findViewById(R.id.vp_month);
        // The page index is (year - 2000) * 12 + zero-based month, so April 2024 is 24 * 12 + 3 =
        // 291. Smooth scrolling is off so the page becomes current at once.
        months.setCurrentItem(24 * 12 + 3, false);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) months.findViewWithTag(24 * 12 + 3)).getChildAt(8).performClick();
        assertTrue(days.isFinishing());
        // The calendar's own result code and data are passed on, so the page reacts exactly as it
        // would to a real return.
        shadowOf(activity).receiveResult(calendar.intent, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("New moon", text(activity, R.id.phase_text));
        // The message argument shows the actual text on failure. The hour after the date begins
        // with 0, which means a rise before 10 in the morning.
        assertTrue(text(activity, R.id.phase_rise), text(activity, R.id.phase_rise).startsWith("Moonrise 2024/04/08 0"));
        assertEquals("Local time 2024/04/08 12:00", text(activity, R.id.tv_local_time));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.now_container).getVisibility());

        activity.findViewById(R.id.btn_to_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.now_container).getVisibility());
        AreaCacheReset.reset();
    }
}
