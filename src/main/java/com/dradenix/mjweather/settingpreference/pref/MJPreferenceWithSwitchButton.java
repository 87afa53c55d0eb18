package com.dradenix.mjweather.settingpreference.pref;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dradenix.widget.R;

/**
 * A settings row with a switch. Tapping the row or the switch asks the change listener, then
 * keeps the new state under the row's key.
 */
public class MJPreferenceWithSwitchButton extends MJTwoStatePreference {

    public MJPreferenceWithSwitchButton(Context context) {
        this(context, null);
    }

    public MJPreferenceWithSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MJPreferenceWithSwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        return LayoutInflater.from(getContext()).inflate(R.layout.mj_pref_with_switch_layout, parent, false);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(getTitle());
        TextView valueView = view.findViewById(R.id.tv_value);
        CharSequence summary = getSummary();
        valueView.setText(summary);
        valueView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
        CompoundButton switchView = view.findViewById(R.id.pref_switch);
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(isChecked());
        switchView.setOnCheckedChangeListener((button, checked) -> {
            if (checked != isChecked()) {
                onClick();
                // A listener that refused the change leaves the switch where the state is.
                button.setChecked(isChecked());
            }
        });
    }
}
