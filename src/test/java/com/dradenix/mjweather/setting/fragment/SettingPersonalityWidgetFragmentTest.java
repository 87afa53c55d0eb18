/*
 * Tests SettingPersonalityWidgetFragment in a plain Activity. The test opens the font colour
 * dialog through onPreferenceClick, taps its third row, and checks that index 2 is stored in both
 * the default shared preferences and NotifyPreference. It also checks that the row shows the label
 * at index 2 of notify_color_type.
 */
package com.dradenix.mjweather.setting.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithValue;
import com.dradenix.notify.NotifyPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import moji.com.mjweather.R;

/** Notification-bar page: a colour picked in its dialog is kept where the notification reads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingPersonalityWidgetFragmentTest {

    @Test
    public void aFontColourPickedIsKeptAndShown() throws Exception {
        AreaCacheReset.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingPersonalityWidgetFragment fragment = new SettingPersonalityWidgetFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        MJPreferenceWithValue font = (MJPreferenceWithValue) fragment.findPreference("setting_personality_widget_font_color");
        // onPreferenceClick opens the list dialog directly, and getLatestDialog returns it.
        fragment.onPreferenceClick(font);
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout rows = dialog.findViewById(R.id.ll_dialog_list);
        // Child 2 is the third row, so the stored index 2 is expected to match the clicked
        // position.
        rows.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String[] fonts = activity.getResources().getStringArray(R.array.notify_color_type);
        // TabWeatherFragment reads the index from the default preferences; the notification from NotifyPreference.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity).getInt("setting_personality_widget_font_color", 0));
        assertEquals(2, NotifyPreference.getInstance(activity).getTextColor());
        // The row's value is expected to be the label for index 2 from the same array resource.
        assertEquals(fonts[2], String.valueOf(font.getValue()));
    }
}
