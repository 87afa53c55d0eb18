package com.dradenix.mjweather.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import moji.com.mjweather.R;

/** J05 travel tips share: the page shows the trip from the last city to this one, ready to share. */
@RunWith(RobolectricTestRunner.class)
public class TravelTipsShareActivityTest {

    @Test
    public void showsTheTripOfTheTipBeanByTrain() {
        ShareTipBean bean = new ShareTipBean();
        bean.setDistance(1200);
        bean.setMLastCityName("Harbin");
        bean.setMLastWeatherTemp("-8℃");
        bean.setMCurCityName("Sanya");
        bean.setMCurWeatherTemp("28℃");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelTipsShareActivity.class)
                .putExtra("shareTipBean", bean).putExtra("type", TipsOneItemFragment.TYPE_TRAIN);
        TravelTipsShareActivity activity = Robolectric.buildActivity(TravelTipsShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Harbin", ((TextView) activity.findViewById(R.id.tvLastLocationCity)).getText().toString());
        assertEquals("28℃", ((TextView) activity.findViewById(R.id.tvCurrentCityWeather)).getText().toString());
        // From the share page the distance shows at once, and the title names "me" and the train.
        assertEquals("1200", ((TextView) activity.findViewById(R.id.tvTravelWayDistance)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tvTravelWayTitle)).getText().toString().contains("train"));
    }
}
