package com.dradenix.preferences.units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dradenix.preferences.ProcessPrefer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingCenterTest {

    @Test
    @Config(qualifiers = "zh-rTW")
    public void defaultsFollowTheSystemAndShowCelsiusAndWindLevel() {
        SettingCenter center = SettingCenter.getInstance();
        assertEquals(ELanguage.DEFAULT, center.getCurrentLanguage(true));
        assertEquals(ELanguage.TW, center.getCurrentLanguage());
        assertEquals(VOICE_LANGUAGE.CN, center.getVoicetLanguage());
        assertEquals("26°", UNIT_TEMP.getValueStringByCurrentUnitTemp(25.6, true));
        assertEquals("3-4lv", UNIT_SPEED.getWindDescription("3-4", 6.0));
        assertEquals("1013hPa", UNIT_PRESSURE.getValueStringByCurrentUnitPressure(1013.2, true));

        ProcessPrefer prefer = new ProcessPrefer();
        assertEquals("4999", prefer.getChannel());
        assertNull(prefer.getCurrentArea());
        assertFalse(prefer.isLogin());
    }

    @Test
    public void chosenUnitsConvertAndAStaleNameFallsBackToTheDefault() {
        SettingCenter center = SettingCenter.getInstance();
        center.setCurrentUnitTemperature(UNIT_TEMP.FAHENHEIT);
        center.setCurrentUnitSpeed(UNIT_SPEED.KILOMETER_PER_HOUR);
        center.setCurrentLanguage(ELanguage.HK);
        assertEquals("-4°F", UNIT_TEMP.getValueStringByCurrentUnitTemp(-20, true));
        assertEquals("36", UNIT_SPEED.getWindDescriptionNoSymbol("5", 10.0));
        assertEquals(VOICE_LANGUAGE.HK, center.getVoicetLanguage());

        new ProcessPrefer().setString(ProcessPrefer.KeyConstant.KEY_SETTING_UNIT_TEMP, "KELVIN");
        assertEquals(UNIT_TEMP.CENTIGRADE, center.getCurrentUnitTemperature());
    }

    @Test
    public void beaufortLevelsChangeAtTheirLowerBounds() {
        assertEquals(0, UNIT_SPEED.beaufortLevel(0.29));
        assertEquals(1, UNIT_SPEED.beaufortLevel(0.3));
        assertEquals(4, UNIT_SPEED.beaufortLevel(7.99));
        assertEquals(12, UNIT_SPEED.beaufortLevel(40));
    }

    @Test
    public void systemLocalesMapToAppLanguages() {
        assertEquals(ELanguage.HK, ELanguage.of(new Locale("zh", "MO")));
        assertEquals(ELanguage.TW, ELanguage.of(Locale.forLanguageTag("zh-Hant-SG")));
        assertEquals(ELanguage.CN, ELanguage.of(Locale.forLanguageTag("zh-SG")));
        assertEquals(ELanguage.EN, ELanguage.of(Locale.FRANCE));
    }
}
