/*
 * Shows the reminder's city and a radio group of four people groups. The reminder comes from the
 * "subscraibeInfo" extra, or without one is built from SunstrokePrefer's stored city with hour
 * MORNING. Save copies the checked button's index into info.type and sends
 * SunstrokeSubscribeRequest. On an OK answer it returns to SubscribeListActivity and finishes. A
 * not-OK answer, a null result or a failed request shows sunstroke_subscribe_failed and stays on
 * the page.
 */
package com.dradenix.mjsunstroke;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.sunstroke.SunstrokeSubscribeRequest;
import com.dradenix.http.sunstroke.bean.SunstrokeSubscribeBean;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.ToastTool;

/**
 * Adds a sunstroke reminder for the city the sunstroke page shows, or changes the one handed in
 * as "subscraibeInfo": the group of people it is for; it comes at 7 in the morning. Saved, the
 * list of reminders opens again.
 */
public class SunstrokeSubscribeActivity extends MJActivity {

    /**
     * A button's index here is the group type that is sent, so the order must match types 0 to 3.
     */
    private static final int[] GROUP_BUTTONS = {R.id.subscribe_group_0, R.id.subscribe_group_1,
            R.id.subscribe_group_2, R.id.subscribe_group_3};
    private static final int MORNING = 7;

    private SunstrokeSubscribeBean.SubScraibeInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunstroke_subscribe);
        info = (SunstrokeSubscribeBean.SubScraibeInfo) getIntent().getSerializableExtra("subscraibeInfo");
        if (info == null) {
            SunstrokePrefer prefer = new SunstrokePrefer(AppDelegate.getAppContext());
            info = new SunstrokeSubscribeBean.SubScraibeInfo();
            info.cityId = prefer.getCurrentCityId();
            info.cityName = prefer.getCurrentCityName();
            info.hour = MORNING;
        }
        ((TextView) findViewById(R.id.subscribe_city)).setText(info.cityName);
        RadioGroup groups = findViewById(R.id.subscribe_group);
        // The type is clamped to 0–3, so an out-of-range value checks the nearest button; for
        // example, 5 checks subscribe_group_3.
        groups.check(GROUP_BUTTONS[Math.max(0, Math.min(3, info.type))]);
        findViewById(R.id.subscribe_save).setOnClickListener(v -> {
            // Maps the checked id back to its index; if no button is checked, info.type keeps its
            // earlier value.
            for (int i = 0; i < GROUP_BUTTONS.length; i++) {
                if (GROUP_BUTTONS[i] == groups.getCheckedRadioButtonId()) {
                    info.type = i;
                }
            }
            save();
        });
    }

    private void save() {
        new SunstrokeSubscribeRequest(info).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onSuccess(MJBaseRespRc result) {
                // A null result counts as a failure, the same as a not-OK one.
                if (result != null && result.OK()) {
                    // CLEAR_TOP with SINGLE_TOP brings an existing SubscribeListActivity forward
                    // and drops the activities above it, instead of stacking a new copy.
                    startActivity(new Intent(SunstrokeSubscribeActivity.this, SubscribeListActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    finish();
                } else {
                    ToastTool.showToast(R.string.sunstroke_subscribe_failed);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.sunstroke_subscribe_failed);
            }
        });
    }
}
