/*
 * Builds the daily moon-phase card for a forecast day at noon in Dallas on 8 April 2024 and checks
 * its phase and moonrise text. Tapping the card must start MJLunarPhaseActivity with that day's
 * time in the open_date extra.
 */
package com.dradenix.mjlunarphase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradenix.mjlunarphase.api.PhaseAPILifeCycleHelper;
import com.dradenix.mjstargaze.presenter.NewMoonPhaseControl;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

/** From the daily detail: the moon card of a forecast day, which opens the moon page on that day. */
@RunWith(RobolectricTestRunner.class)
public class MoonCardTest {

    @Test
    public void theDaysMoonCardShowsItsPhaseAndOpensThePhasePageOnThatDay() {
        new PhaseAPILifeCycleHelper().onSubCreate();
        Application app = RuntimeEnvironment.getApplication();
        // The layout is inflated into a FrameLayout so every card view can be found from the page
        // root.
        FrameLayout page = new FrameLayout(app);
        LayoutInflater.from(app).inflate(R.layout.layout_daily_moon_phase, page, true);
        Weather weather = new Weather();
        weather.mDetail.lat = 32.78;
        weather.mDetail.lon = -96.80;
        weather.mDetail.mTimeZoneId = "America/Chicago";
        Calendar eclipse = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));
        // set does not clear the millisecond field, so this time keeps the current milliseconds.
        // The extra checked at the end is compared with this same value, so that does not matter.
        eclipse.set(2024, Calendar.APRIL, 8, 12, 0, 0);
        ForecastDayList.ForecastDay day = new ForecastDayList.ForecastDay();
        day.mPredictDate = eclipse.getTimeInMillis();

        new NewMoonPhaseControl().createMoonPhaseView(weather, day, page);
        // Idling runs any work the control posts to the main looper before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        View card = page.findViewById(R.id.daily_moon_phase);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("New moon", ((TextView) page.findViewById(R.id.daily_moon_phase_detail)).getText().toString());
        String rise = ((TextView) page.findViewById(R.id.daily_moon_phase_sunrise_time)).getText().toString();
        // The rise text begins with 0, which means a rise before 10 in the morning.
        assertTrue(rise, rise.startsWith("Moonrise 0"));

        card.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MJLunarPhaseActivity.class.getName(), started.getComponent().getClassName());
        // The default of 0 would show that no open_date extra was sent.
        assertEquals(eclipse.getTimeInMillis(), started.getLongExtra("open_date", 0));
    }
}
