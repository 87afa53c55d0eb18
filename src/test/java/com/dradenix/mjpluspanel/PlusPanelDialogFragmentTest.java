/*
 * Shows PlusPanelDialogFragment on a bare FragmentActivity and reads its grid entries in order.
 * Two entries are expected when no located city is current, and Feedback is added as a third when
 * the current city is located. Pressing cancel leaves the dialog up until its exit animation has
 * run on the main looper.
 */
package com.dradenix.mjpluspanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The plus panel opens with its entries and closes after its exit animation. */
@RunWith(RobolectricTestRunner.class)
public class PlusPanelDialogFragmentTest {

    @Before
    public void forgetCities() throws Exception {
        // An earlier test may leave its located city current; clicks share one guard window (Utils.canClick).
        com.dradenix.areamanagement.AreaCacheReset.reset();
    }

    @Test
    public void panelOpensWithItsEntriesAndCancelClosesIt() throws Exception {
        PlusPanelDialogFragment panel = open();
        assertEquals(List.of("Take photo", "Nearby"), entries(panel));

        panel.requireView().findViewById(R.id.mCancelView).performClick();
        // Cancel starts the exit animation, so the dialog is still showing right after the click.
        assertTrue(panel.getDialog().isShowing());
        // 900 ms of looper time lets the animation end and the fragment be removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(panel.isAdded());
    }

    @Test
    public void feedbackIsOfferedOnlyForTheLocatedCity() {
        AreaInfo located = new AreaInfo();
        located.cityId = 101;
        located.cityName = "Harbin";
        // isLocation marks the current city as a located one, which is the case where Feedback is
        // listed.
        located.isLocation = true;
        located.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(located);
        assertEquals(List.of("Take photo", "Nearby", "Feedback"), entries(open()));
    }

    /**
     * showNow commits the fragment at once, and idling runs posted work so the grid is filled
     * before it is read.
     */
    private static PlusPanelDialogFragment open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlusPanelDialogFragment panel = new PlusPanelDialogFragment();
        panel.showNow(activity.getSupportFragmentManager(), "plus_panel");
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    /**
     * Lays the grid out at 1080 by 1000 px so its items become children, then reads each label in
     * child order. Only items laid out within that area are counted.
     */
    private static List<String> entries(PlusPanelDialogFragment panel) {
        RecyclerView grid = panel.requireView().findViewById(R.id.mGridView);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.mTextView)).getText().toString());
        }
        return names;
    }
}
