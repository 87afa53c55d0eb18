/*
 * Opens the voice language list with the app language set to Chinese and a chosen avatar id. The
 * list has one row per VOICE_LANGUAGE value, indexed by ordinal, with the default voice checked. A
 * row the avatar refuses leaves the screen open and the check unchanged, while an accepted row
 * finishes the screen and saves the voice in SettingCenter.
 */
package com.dradenix.mjweather.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.preferences.units.VOICE_LANGUAGE;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The voice language page keeps only the voices the current avatar speaks. */
@RunWith(RobolectricTestRunner.class)
public class ChangeVoiceLanguageActivityTest {

    @Before
    public void chinese() throws Exception {
        AreaCacheReset.reset();
        SettingCenter.getInstance().setCurrentLanguage(ELanguage.CN);
    }

    private static ListView list(ChangeVoiceLanguageActivity activity) {
        return activity.findViewById(android.R.id.list);
    }

    @Test
    public void anOrdinaryAvatarRefusesEnglishButTakesMandarin() {
        // Avatar 1 refuses English, and its id is stored before the screen is built.
        new DefaultPrefer().setAvatarId(1);
        ChangeVoiceLanguageActivity activity = Robolectric.buildActivity(ChangeVoiceLanguageActivity.class).setup().get();
        ListView list = list(activity);
        assertEquals(VOICE_LANGUAGE.values().length, list.getAdapter().getCount());
        assertEquals(VOICE_LANGUAGE.DEFAULT_VOICE.ordinal(), list.getCheckedItemPosition());

        // Rows are addressed by ordinal, matching the adapter's one row per enum value checked
        // above.
        list.performItemClick(null, VOICE_LANGUAGE.EN.ordinal(), 0);
        assertFalse(activity.isFinishing());
        assertEquals(VOICE_LANGUAGE.DEFAULT_VOICE.ordinal(), list.getCheckedItemPosition());

        list.performItemClick(null, VOICE_LANGUAGE.CN.ordinal(), 0);
        assertTrue(activity.isFinishing());
        assertEquals(VOICE_LANGUAGE.CN, SettingCenter.getInstance().getVoicetLanguage());
    }

    @Test
    public void aSpeakingAvatarTakesAnyVoice() {
        // With avatar 8, a single accepted click finishes the screen at once and saves the HK
        // voice.
        new DefaultPrefer().setAvatarId(8);
        ChangeVoiceLanguageActivity activity = Robolectric.buildActivity(ChangeVoiceLanguageActivity.class).setup().get();
        list(activity).performItemClick(null, VOICE_LANGUAGE.HK.ordinal(), 0);
        assertTrue(activity.isFinishing());
        assertEquals(VOICE_LANGUAGE.HK, SettingCenter.getInstance().getVoicetLanguage());
    }
}
