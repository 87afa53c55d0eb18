/*
 * Shows the sunstroke feedback dialog in a bare FragmentActivity and captures what it reports
 * through its choose listener. Sending with nothing chosen must toast a warning and keep the
 * dialog open. After taps in two groups, sending must report out_room and adult_item as (2, 0) and
 * close the dialog.
 */
package com.dradenix.mjsunstroke.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dradenix.mjsunstroke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The sunstroke page's feedback dialog: one choice a group, sent as (place, people). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogFragmentTest {

    @Test
    public void choicesAreSentAndAnEmptyChoiceIsRefused() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Holds the listener's position and detail in slots 0 and 1.
        int[] chosen = new int[2];
        FeedbackDialogFragment dialog = new FeedbackDialogFragment();
        dialog.setChooseListener((position, detail) -> {
            chosen[0] = position;
            chosen[1] = detail;
        });
        dialog.show(activity.getSupportFragmentManager(), "feedback");
        // show() commits its fragment transaction later; idling runs it so requireView() has a
        // view.
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.requireView();

        view.findViewById(R.id.btn_sunstork_feed_back).performClick();
        assertEquals(activity.getString(R.string.feedback_detail_warn), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());

        view.findViewById(R.id.in_room).performClick();
        // out_room follows in_room in the same group, so in_room must end unselected, as asserted
        // below.
        view.findViewById(R.id.out_room).performClick();
        view.findViewById(R.id.adult_item).performClick();
        assertFalse(view.findViewById(R.id.in_room).isSelected());
        view.findViewById(R.id.btn_sunstork_feed_back).performClick();
        // Runs whatever the send posts, such as the dismiss, before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[]{2, 0}, chosen);
        // Passes when the dialog is gone or is no longer showing.
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
    }
}
