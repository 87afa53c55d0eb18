package com.dradenix.tool.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dradenix.shorttime.shorttimedetail.model.ShortTimePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BasePreferencesTest {

    @Test
    public void aValueFallsBackToItsDefaultUntilSaved() {
        Context context = RuntimeEnvironment.getApplication();
        ShortTimePreferences prefs = new ShortTimePreferences(context);
        assertFalse(prefs.getHasShowNormalTip());
        assertEquals(0L, prefs.getLastAutoOpenFeedTime());

        prefs.saveShowNormalTip();
        prefs.setLastAutoOpenFeedTime(1234L);

        ShortTimePreferences again = new ShortTimePreferences(context);
        assertTrue(again.getHasShowNormalTip());
        assertEquals(1234L, again.getLastAutoOpenFeedTime());
        // Stored in the subclass's file under the key's name.
        assertTrue(context.getSharedPreferences("short_forcast", Context.MODE_PRIVATE)
                .getBoolean(ShortTimePreferences.KeyConstant.NORMAL_TIP.name(), false));
    }

    @Test
    public void aValueOfAnotherTypeReadsAsTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("short_forcast", Context.MODE_PRIVATE).edit()
                .putString(ShortTimePreferences.KeyConstant.LAST_AUO_OPEN_FEED_TIME.name(), "soon").commit();
        assertEquals(0L, new ShortTimePreferences(context).getLastAutoOpenFeedTime());
    }
}
