/*
 * Shows a switch and a 24-hour time picker for the voice alarm, fills both from the private
 * preference file, and writes each change back at once with apply(). The picker is greyed out
 * while the switch is off. Both listeners share the one SharedPreferences instance and picker
 * captured in onCreate.
 */
package com.dradenix.mjweather.setting.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TimePicker;

import com.dradenix.base.MJActivity;
import com.dradenix.router.annotation.Router;

import moji.com.mjweather.R;

/**
 * The voice weather alarm (setting/voiceAlarm): whether it is on and the time it sounds, kept in
 * the private preference file "setting_voice_alarm" (ENABLED, HOUR, MINUTE; 7:00 until set).
 */
@Router(path = "setting/voiceAlarm")
public class SettingVoiceAlarmActivity extends MJActivity {

    public static final String PREFER_NAME = "setting_voice_alarm";
    public static final String KEY_ENABLED = "ENABLED";
    public static final String KEY_HOUR = "HOUR";
    public static final String KEY_MINUTE = "MINUTE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_voice_alarm);
        final SharedPreferences prefer = getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
        Switch enabled = (Switch) findViewById(R.id.switch_voice_alarm);
        final TimePicker time = (TimePicker) findViewById(R.id.tp_voice_alarm);
        time.setIs24HourView(true);
        enabled.setChecked(prefer.getBoolean(KEY_ENABLED, false));
        time.setHour(prefer.getInt(KEY_HOUR, 7));
        time.setMinute(prefer.getInt(KEY_MINUTE, 0));
        // The picker's enabled state follows the stored flag here. The switch listener is attached
        // only afterwards, so filling the views at start writes nothing back.
        time.setEnabled(enabled.isChecked());
        enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefer.edit().putBoolean(KEY_ENABLED, isChecked).apply();
                time.setEnabled(isChecked);
            }
        });
        time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Hour and minute go in one edit, so they are stored together. hourOfDay runs 0 to
                // 23 because the picker is in 24-hour view.
                prefer.edit().putInt(KEY_HOUR, hourOfDay).putInt(KEY_MINUTE, minute).apply();
            }
        });
    }
}
