/*
 * Tests the certificate pages with user 9001 logged in and the server address pointed at the stub
 * server. The entry activity must finish and start the choice page when there is no application,
 * and the choice page's company option must start the form with type 2. The form must refuse an
 * empty name with a toast, and after a filled one is sent, the submit page must show that name.
 * startServer resets the area cache, starts the server and logs in; stopServer logs out and stops
 * it, so no login leaks into the next test.
 */
package com.dradenix.user.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Certificates: the instruction page's apply button; the entry routes by the profile's state;
 * an application shows under review.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        UserInfo user = new UserInfo();
        user.sns_id = "9001";
        AccountProvider.getInstance().login(user);
    }

    @After
    public void stopServer() {
        AccountProvider.getInstance().logout();
        server.stop();
    }

    /**
     * Polls for up to 60 seconds, idling the main looper and sleeping 20 ms per pass so both
     * main-thread callbacks and background requests can progress; the final assert fails the test
     * if time ran out.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theInstructionPageNamesItsApplyButton() {
        CertificateInstructionActivity page = Robolectric.buildActivity(CertificateInstructionActivity.class).setup().get();
        TextView apply = page.findViewById(R.id.bt_apply);
        assertEquals(page.getString(R.string.certificate_apply), apply.getText().toString());
        // A positive height checks that the button was laid out and not just given its text.
        assertTrue(apply.getHeight() > 0);
    }

    @Test
    public void withoutAnApplicationTheEntryOpensTheChoice() throws Exception {
        CertificateActivity activity = Robolectric.buildActivity(CertificateActivity.class).setup().get();
        // The entry page routes and then finishes itself, so its finishing is the sign that the
        // profile state has been read and the next page started.
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChoiceCertificateActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theChoiceNamesBothKindsAndTheCompanyOneOpensItsForm() throws Exception {
        ChoiceCertificateActivity choice = Robolectric.buildActivity(ChoiceCertificateActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView personal = choice.findViewById(R.id.rl_personal_certificate);
        TextView company = choice.findViewById(R.id.rl_company_certificate);
        assertEquals(choice.getString(R.string.personal_certificate), personal.getText().toString());
        assertEquals(choice.getString(R.string.company_certificate), company.getText().toString());
        assertTrue(company.getHeight() > 0);
        // The company option must also end inside its parent's height, not be pushed past its
        // bottom edge.
        assertTrue(company.getBottom() <= ((android.view.View) company.getParent()).getHeight());

        // Waits 600 ms before the click, the same pause the other tests' tap helper makes before
        // each click.
        Thread.sleep(600);
        company.performClick();
        Intent form = shadowOf(choice).getNextStartedActivity();
        // The form kind travels in extra_data_type; 2 selects the company form, and the default of
        // 0 here would mean the extra was missing.
        assertEquals(2, form.getIntExtra("extra_data_type", 0));
        ApplyCertificateActivity apply = Robolectric.buildActivity(ApplyCertificateActivity.class, form).setup().get();
        assertEquals(apply.getString(R.string.send), ((TextView) apply.findViewById(R.id.tv_submit)).getText().toString());
    }

    @Test
    public void aSentApplicationIsShownUnderReview() throws Exception {
        // Builds the company form directly with the same type the choice page sends, so this test
        // does not depend on the choice page.
        Intent form = new Intent().putExtra("extra_data_type", 2);
        ApplyCertificateActivity apply = Robolectric.buildActivity(ApplyCertificateActivity.class,
                form).setup().get();
        // The first submit has no name, so it must show the empty-name toast and start nothing.
        apply.findViewById(R.id.tv_submit).performClick();
        assertEquals(apply.getString(R.string.certificate_name_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(apply).getNextStartedActivity());

        ((EditText) apply.findViewById(R.id.et_certificate_name)).setText("Cloud Club");
        apply.findViewById(R.id.tv_submit).performClick();
        // The form finishes once the application has been sent; its next started intent then
        // builds the submit page, which must show the entered name in its tip and the company
        // title.
        waitFor(apply::isFinishing);
        Intent submitted = shadowOf(apply).getNextStartedActivity();
        CertificateSubmitActivity page = Robolectric.buildActivity(CertificateSubmitActivity.class, submitted).setup().get();
        assertTrue(((TextView) page.findViewById(R.id.tv_tip)).getText().toString().contains("Cloud Club"));
        assertEquals(page.getString(R.string.company_certificate), ((com.dradenix.titlebar.MJTitleBar) page.findViewById(R.id.title_layout)).getTitleText());
    }
}
