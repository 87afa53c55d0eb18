/*
 * Drives the mood page's alert screen through Robolectric, with the city list cleared before each
 * test. One test makes a current city, stores weather holding a single alert for it, and reads the
 * alert back from the title bar and the first list row. The other starts the screen as a push with
 * no city and expects the no-alert text in place of the list. Each test destroys its own
 * controller.
 */
package com.dradenix.mjweather.mjb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.weatherprovider.data.AlertList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import moji.com.mjweather.R;

/** The mood page's alert screen lists the current city's alerts; a push without a city has none. */
@RunWith(RobolectricTestRunner.class)
public class MJBAlertActivityTest {

    @Before
    public void forgetCities() throws Exception {
        AreaCacheReset.reset();
    }

    @Test
    public void theCurrentCitysAlertsAreListed() {
        AreaInfo area = new AreaInfo();
        area.cityId = 101;
        area.cityName = "Harbin";
        area.timestamp = String.valueOf(System.currentTimeMillis());
        // The screen reads the current city, so the weather below is stored under this same area.
        MJAreaManager.addAreaSetCurrent(area);
        Weather weather = new Weather();
        AlertList.Alert alert = new AlertList.Alert();
        alert.mName = "Blizzard orange warning";
        // The padding is checked below, where the row shows the text without its outer spaces.
        alert.mContent = " Heavy snow tonight. ";
        alert.mIcon = "2";
        weather.mDetail.mAlertList.mAlert.add(alert);
        WeatherProvider.getInstance().saveWeather(area, weather);

        ActivityController<MJBAlertActivity> controller = Robolectric.buildActivity(MJBAlertActivity.class).setup();
        MJBAlertActivity activity = controller.get();
        assertEquals("Harbin", ((MJTitleBar) activity.findViewById(R.id.mjbTitlebar)).getTitleText());
        RecyclerView list = activity.findViewById(R.id.mRvAlertList);
        // The list is measured and laid out by hand at 1080 by up to 1920 pixels, and the main
        // looper is then idled, so the adapter has bound rows and getChildAt(0) returns the
        // alert's row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one item, matching the single alert stored above.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Blizzard orange warning", ((TextView) row.findViewById(R.id.mTvItemTitle)).getText().toString());
        assertEquals("Heavy snow tonight.", ((TextView) row.findViewById(R.id.mTvItemContent)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void aPushWithoutACityShowsTheNoAlertText() {
        // The extra where=push marks the start as a push, and after the reset no city is set, so
        // there are no alerts to list.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MJBAlertActivity.class).putExtra("where", "push");
        ActivityController<MJBAlertActivity> controller = Robolectric.buildActivity(MJBAlertActivity.class, push).setup();
        MJBAlertActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mTvNotValid).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mRvAlertList).getVisibility());
        controller.pause().stop().destroy();
    }
}
