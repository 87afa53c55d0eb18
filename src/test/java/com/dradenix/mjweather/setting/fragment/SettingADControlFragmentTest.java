/*
 * Tests SettingADControlFragment hosted in a plain Activity, with a StubServer set as the server
 * address. Both the switch row and DefaultPrefer's setting are expected to start on. Tapping the
 * switch view is expected to turn off the row, the view, DefaultPrefer's setting, and the default
 * shared preference under AD_CONTROL_SWITCH.
 */
package com.dradenix.mjweather.setting.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithSwitchButton;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The ads control page turns personalised ads off where the ad code reads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingADControlFragmentTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void turningTheSwitchOffStopsPersonalisedAds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingADControlFragment fragment = new SettingADControlFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // The same AD_CONTROL_SWITCH constant is both the preference key and the
        // shared-preferences key checked at the end.
        MJPreferenceWithSwitchButton row = (MJPreferenceWithSwitchButton) fragment.findPreference(SettingADControlFragment.AD_CONTROL_SWITCH);
        assertTrue(row.isChecked());
        assertTrue(new DefaultPrefer().getSettingADControl());

        // The switch is found inside the list view by the widget library's pref_switch id, so the
        // click goes through the real view rather than through setChecked.
        CompoundButton switchView = fragment.getListView().findViewById(com.dradenix.widget.R.id.pref_switch);
        switchView.performClick();
        // Running the looper lets any work posted by the click listener finish before the state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(row.isChecked());
        assertFalse(switchView.isChecked());
        assertFalse(new DefaultPrefer().getSettingADControl());
        // The fallback default is true, so a false result means false was actually written under
        // the key.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(SettingADControlFragment.AD_CONTROL_SWITCH, true));
    }
}
