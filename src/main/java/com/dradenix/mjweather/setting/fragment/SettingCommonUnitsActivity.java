/*
 * Builds three radio groups at run time, one button per enum constant of each unit type. It checks
 * the button for the unit SettingCenter holds and stores a new choice through the matching setter
 * as soon as it is checked. Each button's tag carries its constant's ordinal, which the callbacks
 * turn back into a constant with values()[index].
 */
package com.dradenix.mjweather.setting.fragment;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradenix.base.MJActivity;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_PRESSURE;
import com.dradenix.preferences.units.UNIT_SPEED;
import com.dradenix.preferences.units.UNIT_TEMP;

import moji.com.mjweather.R;

/**
 * The units the app shows: temperature, wind speed and pressure, one choice each, kept in the
 * settings at once, so every page reads the new unit the next time it shows a value.
 */
public class SettingCommonUnitsActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_units);
        final SettingCenter settings = SettingCenter.getInstance();
        bind(R.id.rg_unit_temp, UNIT_TEMP.values(), settings.getCurrentUnitTemperature().ordinal(),
                index -> settings.setCurrentUnitTemperature(UNIT_TEMP.values()[index]));
        bind(R.id.rg_unit_speed, UNIT_SPEED.values(), settings.getCurrentUnitSpeed().ordinal(),
                index -> settings.setCurrentUnitSpeed(UNIT_SPEED.values()[index]));
        bind(R.id.rg_unit_pressure, UNIT_PRESSURE.values(), settings.getCurrentUnitPressure().ordinal(),
                index -> settings.setCurrentUnitPressure(UNIT_PRESSURE.values()[index]));
    }

    private interface Choice {
        void chosen(int index);
    }

    /** One button per unit, named by its symbol, with the current one checked. */
    private void bind(int groupId, Enum<?>[] units, int current, Choice choice) {
        RadioGroup group = findViewById(groupId);
        for (Enum<?> unit : units) {
            RadioButton button = new RadioButton(this);
            // RadioGroup tracks the checked button by id, so each button made here needs its own
            // unique id for the group to keep only one checked.
            button.setId(android.view.View.generateViewId());
            button.setText(symbol(unit));
            button.setTag(unit.ordinal());
            group.addView(button);
            if (unit.ordinal() == current) {
                // Checked before the group listener is set, so showing the stored unit does not
                // write it back.
                button.setChecked(true);
            }
        }
        group.setOnCheckedChangeListener((g, checkedId) -> {
            RadioButton button = g.findViewById(checkedId);
            // A cleared group reports id -1, for which no button is found, so the null check skips
            // the call.
            if (button != null && button.isChecked()) {
                choice.chosen((Integer) button.getTag());
            }
        });
    }

    private static String symbol(Enum<?> unit) {
        if (unit instanceof UNIT_TEMP) {
            return unit == UNIT_TEMP.CENTIGRADE ? "°C" : ((UNIT_TEMP) unit).getSymbol();
        }
        if (unit instanceof UNIT_SPEED) {
            return ((UNIT_SPEED) unit).getSymbol();
        }
        return ((UNIT_PRESSURE) unit).getSymbol();
    }
}
