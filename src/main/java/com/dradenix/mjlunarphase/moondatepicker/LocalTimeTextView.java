/*
 * Shows the picked instant as date, hour and minute in the picked city's own time zone, inside the
 * phase_local_time text. It observes the date picker's DatePickerData and rewrites its text on
 * each change.
 */
package com.dradenix.mjlunarphase.moondatepicker;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;

import com.dradenix.mjlunarphase.R;
import com.dradenix.mjlunarphase.phase.PhaseUtils;

/** The picked instant as the picked city's clock shows it. */
public class LocalTimeTextView extends AppCompatTextView implements Observer<DatePickerData> {

    public LocalTimeTextView(Context context) {
        super(context);
    }

    public LocalTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public void onChanged(DatePickerData data) {
        // A missing pick, city or time zone returns early, leaving the last text in place rather
        // than formatting in another zone.
        if (data == null || data.mSimpleCityInfo == null || data.mSimpleCityInfo.getTimeZone() == null) {
            return;
        }
        setText(getContext().getString(R.string.phase_local_time, PhaseUtils.INSTANCE.formatDateTime(
                "yyyy/MM/dd HH:mm", data.mSelectedTime, data.mSimpleCityInfo.getTimeZone())));
    }
}
