package com.dradenix.mjlunarphase.moondatepicker;

import android.view.View;

import androidx.lifecycle.Observer;

/** Offers the way back to the present while the date picker points at another day. */
public class CurrentViewPresenter implements Observer<DatePickerData> {

    private final View container;

    public CurrentViewPresenter(View container, View backToNow, MoonDatePickerView datePickerView) {
        this.container = container;
        backToNow.setOnClickListener(v -> datePickerView.scrollToTime(System.currentTimeMillis()));
    }

    @Override public void onChanged(DatePickerData data) {
        container.setVisibility(data == null || data.isCurrentTime ? View.GONE : View.VISIBLE);
    }
}
