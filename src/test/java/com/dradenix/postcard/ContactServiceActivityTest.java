/*
 * Tests the contact-service page. The page is built with a phone number under KEY_SERVICE_TEL and
 * three views are tapped in order, each checked through the activity's shadow: the QQ group row,
 * the phone row and the root view.
 */
package com.dradenix.postcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dradenix.postcard.ui.ContactServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Contact service: the phone row dials the number it is given; a row without one does nothing; outside closes. */
@RunWith(RobolectricTestRunner.class)
public class ContactServiceActivityTest {

    @Test
    public void phoneRowDialsAndOutsideCloses() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactServiceActivity.class)
                .putExtra(ContactServiceActivity.KEY_SERVICE_TEL, "4001234567");
        ContactServiceActivity activity = Robolectric.buildActivity(ContactServiceActivity.class, intent).setup().get();

        activity.findViewById(R.id.v_qq_group).performClick();
        // A null next activity shows the QQ group row starts nothing when the intent gives no data
        // for it.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.v_service_tel).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the number from KEY_SERVICE_TEL as a tel: URI, so it opens the
        // dialer without placing the call.
        assertEquals("tel:4001234567", dial.getDataString());

        activity.findViewById(R.id.v_root).performClick();
        // A tap on the root view outside the rows closes the page.
        assertTrue(activity.isFinishing());
    }
}
