package com.dradenix.mjlunarphase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjlunarphase.moondatepicker.MoonDatePickerView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

/** J31: the moon page for the current city, now and on a picked date. */
@RunWith(RobolectricTestRunner.class)
public class MJLunarPhaseActivityTest {

    private static String text(MJLunarPhaseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCitysMoonAndFollowsThePickedDate() {
        AreaInfo area = new AreaInfo();
        area.cityId = 3101;
        area.cityName = "Dallas";
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(area);
        Weather weather = new Weather();
        weather.mDetail.mCityName = "Dallas";
        weather.mDetail.lat = 32.78;
        weather.mDetail.lon = -96.80;
        weather.mDetail.mTimeZoneId = "America/Chicago";
        WeatherProvider.getInstance().saveWeather(area, weather);

        MJLunarPhaseActivity activity = Robolectric.buildActivity(MJLunarPhaseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MJMultipleStatusLayout status = activity.findViewById(R.id.moon_phase_status);
        assertTrue(status.isShowContent());
        assertFalse(text(activity, R.id.phase_text).isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.now_container).getVisibility());

        // noon in Dallas on the eclipse day, 8 April 2024: a new moon that rises in the morning
        Calendar eclipse = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));
        eclipse.set(2024, Calendar.APRIL, 8, 12, 0, 0);
        MoonDatePickerView picker = activity.findViewById(R.id.date_pick_view);
        picker.scrollToTime(eclipse.getTimeInMillis());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("New moon", text(activity, R.id.phase_text));
        assertTrue(text(activity, R.id.phase_rise), text(activity, R.id.phase_rise).startsWith("Moonrise 2024/04/08 0"));
        assertEquals("Local time 2024/04/08 12:00", text(activity, R.id.tv_local_time));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.now_container).getVisibility());

        activity.findViewById(R.id.btn_to_now).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.now_container).getVisibility());
        // the area manager keeps its cities for the tests that follow
        MJAreaManager.deleteArea(area);
    }
}
