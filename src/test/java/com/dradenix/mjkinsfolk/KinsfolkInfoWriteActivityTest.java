/*
 * Opens the write-info page with a child record, checks that the nick field is filled from it, and
 * presses save without editing anything.
 */
package com.dradenix.mjkinsfolk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dradenix.mjkinsfolk.model.KinsfolkBabyInfo;
import com.dradenix.mjkinsfolk.ui.KinsfolkInfoWriteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The write-info page saves nothing when the child's info is unchanged. */
@RunWith(RobolectricTestRunner.class)
public class KinsfolkInfoWriteActivityTest {

    @Test
    public void savingUnchangedInfoClosesWithoutResult() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KinsfolkInfoWriteActivity.class)
                .putExtra(KinsfolkInfoWriteActivity.KEY_BABY_INFO, new KinsfolkBabyInfo("Bao", "", 1, 0L));
        Activity activity = Robolectric.buildActivity(KinsfolkInfoWriteActivity.class, intent).setup().get();
        assertEquals("Bao", ((EditText) activity.findViewById(R.id.etNick)).getText().toString());

        // Nothing was edited, so the page should finish. RESULT_CANCELED is Activity's default
        // result code, so this assertion shows that no OK result was set.
        activity.findViewById(R.id.tvSure).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
