/*
 * Checks that the novice tutorial is due for a user with a fresh current city, and that skipping
 * it ends the tutorial for good. The test swaps a new preference object into the
 * NoviceTutorialManager singleton through reflection. It adds city 101 with a current timestamp
 * and confirms isNeedShow(). It then opens TutorialActivity, moves to the last of its four pages
 * and taps skip. After the skip the page has finished, its result code is 222 and isNeedShow() is
 * false.
 */
package com.dradenix.novice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.novice.tutorial.NoviceTutorialManager;
import com.dradenix.novice.tutorial.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tutorial pages, and skipping them with a city kept: it is not shown again. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Test
    public void skippingTheTutorialFinishesItForGood() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        // the manager, made once per process, would read the preferences of the test that made it: give it this test's
        java.lang.reflect.Field guide = NoviceTutorialManager.class.getDeclaredField("userGuidePrefence");
        guide.setAccessible(true);
        // The field is replaced on the existing singleton, so every later getInstance() call in
        // this test reads this new preference object.
        guide.set(NoviceTutorialManager.getInstance(), new com.dradenix.novice.preference.UserGuidePrefence());
        AreaInfo area = new AreaInfo();
        area.cityId = 101;
        area.cityName = "Harbin";
        // The timestamp is the current time in milliseconds, written as a string.
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(area);
        assertTrue(NoviceTutorialManager.getInstance().isNeedShow());

        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_group_id);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the four pages counted just above.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.tv_tutorial_skip).performClick();
        // Finishing and setting the result happen during the click itself, since no looper idle
        // comes between.
        assertTrue(activity.isFinishing());
        assertEquals(222, shadowOf(activity).getResultCode());
        // The same manager that said the tutorial was due must now say it is not, through the
        // replaced preference object.
        assertFalse(NoviceTutorialManager.getInstance().isNeedShow());
    }
}
