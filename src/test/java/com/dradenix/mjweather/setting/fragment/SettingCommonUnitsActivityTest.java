/*
 * Checks that picking a unit on SettingCommonUnitsActivity changes SettingCenter and the formatted
 * temperature, and that a newly opened page shows the kept choice. Each radio button is found at
 * the child index equal to its enum's ordinal, which assumes the layout lists the buttons in enum
 * order.
 */
package com.dradenix.mjweather.setting.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.UNIT_PRESSURE;
import com.dradenix.preferences.units.UNIT_TEMP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import moji.com.mjweather.R;

/** Units: a unit picked on the page is what the weather values are shown in. */
@RunWith(RobolectricTestRunner.class)
public class SettingCommonUnitsActivityTest {

    @Test
    public void pickingFahrenheitShowsTemperaturesInFahrenheit() throws Exception {
        AreaCacheReset.reset();
        SettingCommonUnitsActivity activity = Robolectric.buildActivity(SettingCommonUnitsActivity.class).setup().get();
        RadioGroup temps = activity.findViewById(R.id.rg_unit_temp);
        assertTrue(((RadioButton) temps.getChildAt(UNIT_TEMP.CENTIGRADE.ordinal())).isChecked());
        // With Celsius, 20 is formatted as "20°" without a unit letter.
        assertEquals("20°", UNIT_TEMP.getValueStringByCurrentUnitTemp(20, true));

        ((RadioButton) temps.getChildAt(UNIT_TEMP.FAHENHEIT.ordinal())).performClick();
        assertEquals(UNIT_TEMP.FAHENHEIT, SettingCenter.getInstance().getCurrentUnitTemperature());
        // 20 °C × 9/5 + 32 = 68, formatted with an F suffix once Fahrenheit is current.
        assertEquals("68°F", UNIT_TEMP.getValueStringByCurrentUnitTemp(20, true));

        RadioGroup pressures = activity.findViewById(R.id.rg_unit_pressure);
        ((RadioButton) pressures.getChildAt(UNIT_PRESSURE.MMHG.ordinal())).performClick();
        assertEquals(UNIT_PRESSURE.MMHG, SettingCenter.getInstance().getCurrentUnitPressure());

        // A page opened again shows the kept choice.
        SettingCommonUnitsActivity again = Robolectric.buildActivity(SettingCommonUnitsActivity.class).setup().get();
        RadioGroup tempsAgain = again.findViewById(R.id.rg_unit_temp);
        // The new instance has no state from the first page, so a checked Fahrenheit button shows
        // the choice was read from SettingCenter.
        assertTrue(((RadioButton) tempsAgain.getChildAt(UNIT_TEMP.FAHENHEIT.ordinal())).isChecked());
    }
}
