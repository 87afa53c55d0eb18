/*
 * Shows a 24-hour TimePicker preset to 10:00. On OK it returns the chosen time as a zero-padded
 * string and closes. Leaving by back sets no result, so the caller gets RESULT_CANCELED.
 */
package com.dradenix.newmember.familymessage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import com.dradenix.base.MJActivity;
import com.dradenix.member.R;

import java.util.Locale;

/** Picks the time of day the weather goes to a family member; the result carries key_time, HH:mm. */
public class PickTimeActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_pick_time);
        final TimePicker picker = findViewById(R.id.tp_time);
        // With 24-hour view, getHour below returns 0 to 23 directly, with no AM or PM to combine.
        picker.setIs24HourView(true);
        picker.setHour(10);
        picker.setMinute(0);
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locale.US keeps ASCII digits whatever the device locale, so 9:05 becomes "09:05"
                // and 14:30 becomes "14:30".
                String time = String.format(Locale.US, "%02d:%02d", picker.getHour(), picker.getMinute());
                setResult(RESULT_OK, new Intent().putExtra("key_time", time));
                finish();
            }
        });
    }
}
