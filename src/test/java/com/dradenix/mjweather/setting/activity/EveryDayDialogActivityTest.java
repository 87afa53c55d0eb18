package com.dradenix.mjweather.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dradenix.mjweather.setting.fragment.SettingMessageNotificationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import moji.com.mjweather.R;

/** J25 everyday dialog: the day's message, its settings icon opens the message settings, OK closes; no message closes at once. */
@RunWith(RobolectricTestRunner.class)
public class EveryDayDialogActivityTest {

    @Test
    public void showsTheMessageAndItsSettingsIconOpensTheMessagePage() {
        Intent message = new Intent().putExtra("title", "Morning").putExtra("content", "Sunny all day");
        EveryDayDialogActivity dialog = Robolectric.buildActivity(EveryDayDialogActivity.class, message).setup().get();
        assertEquals("Morning", ((TextView) dialog.findViewById(R.id.tv_everyday_title)).getText().toString());
        assertEquals("Sunny all day", ((TextView) dialog.findViewById(R.id.tv_everyday_describe)).getText().toString());

        dialog.findViewById(R.id.iv_everyday_setting).performClick();
        Intent settings = shadowOf(dialog).getNextStartedActivity();
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getFragmentManager().findFragmentById(R.id.fl_container) instanceof SettingMessageNotificationFragment);

        dialog.findViewById(R.id.btn_everyday_know).performClick();
        assertTrue(dialog.isFinishing());

        Intent empty = new Intent().putExtra("title", "Morning");
        assertTrue(Robolectric.buildActivity(EveryDayDialogActivity.class, empty).setup().get().isFinishing());
    }
}
