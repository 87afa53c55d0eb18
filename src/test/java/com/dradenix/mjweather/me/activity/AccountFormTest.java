/*
 * Walks the phone-binding screens in order. BindMobileActivity takes a number and starts
 * InputSnsCodeActivity with it, which takes a code, starts ResultForBindPhoneActivity and finishes
 * itself. The result screen then sets its result with the number, the code and the secret given at
 * the start. Each step builds the next activity from the intent the previous one started, so the
 * extras are checked as they are carried along.
 */
package com.dradenix.mjweather.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import moji.com.mjweather.R;

/** Binding a phone: the number leads to its code, the code to the bound result, which closes with the code and secret; empty fields stop. */
@RunWith(RobolectricTestRunner.class)
public class AccountFormTest {

    @Test
    public void bindingAPhoneGoesThroughItsCode() {
        // The secret goes in next to the title, and the second test checks that a secret reaches
        // the final result.
        Intent start = new Intent().putExtra("titleName", "Bind").putExtra("secret", "s1");
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, start).setup().get();
        // Submitting while the number field is empty starts nothing and keeps the screen open.
        bind.findViewById(R.id.account_form_submit).performClick();
        assertNull(shadowOf(bind).getNextStartedActivity());
        assertFalse(bind.isFinishing());

        ((EditText) bind.findViewById(R.id.account_form_first)).setText("13800000000");
        bind.findViewById(R.id.account_form_submit).performClick();
        // The typed number is passed on under the mobile extra.
        Intent code = shadowOf(bind).getNextStartedActivity();
        assertEquals(InputSnsCodeActivity.class.getName(), code.getComponent().getClassName());
        assertEquals("13800000000", code.getStringExtra("mobile"));

        InputSnsCodeActivity input = Robolectric.buildActivity(InputSnsCodeActivity.class, code).setup().get();
        ((EditText) input.findViewById(R.id.account_form_first)).setText("1234");
        // Submitting a code starts the result screen with the number under intent_mobile and
        // finishes the code screen.
        input.findViewById(R.id.account_form_submit).performClick();
        Intent result = shadowOf(input).getNextStartedActivity();
        assertEquals(ResultForBindPhoneActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("13800000000", result.getStringExtra("intent_mobile"));
        assertTrue(input.isFinishing());
    }

    @Test
    public void theBoundResultClosesWithTheCodeAndTheSecret() {
        // Starts directly at the code screen, with the number and the secret as extras.
        Intent code = new Intent().putExtra("mobile", "13800000000").putExtra("secret", "s1");
        InputSnsCodeActivity input = Robolectric.buildActivity(InputSnsCodeActivity.class, code).setup().get();
        ((EditText) input.findViewById(R.id.account_form_first)).setText("1234");
        input.findViewById(R.id.account_form_submit).performClick();
        Intent next = shadowOf(input).getNextStartedActivity();
        ResultForBindPhoneActivity result = Robolectric.buildActivity(ResultForBindPhoneActivity.class, next).setup().get();
        // Submitting on the result screen sets a result intent that carries the number, the
        // entered code under sns_code and the secret from the first intent.
        result.findViewById(R.id.account_form_submit).performClick();
        Intent answer = shadowOf(result).getResultIntent();
        assertEquals("13800000000", answer.getStringExtra("intent_mobile"));
        assertEquals("1234", answer.getStringExtra("sns_code"));
        assertEquals("s1", answer.getStringExtra("secret"));
    }
}
