/*
 * Tests CommandDialogActivity and the rules that turn copied text into a CommandAlert, against a
 * StubServer started for each test. Rules come in as JSON strings with a rule_id and a regex,
 * loaded through ICommandAPI or CommandManager. A CommandViewModel then checks text against them:
 * matched text fills alertData with a URL, while unmatched text comes back through clipboardData.
 * stopServer clears the rule config after each test.
 */
package com.dradenix.mjcommand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dradenix.api.APIManager;
import com.dradenix.base.event.AppIntoBackground;
import com.dradenix.iapi.command.ICommandAPI;

import com.dradenix.requestcore.ServerAddress;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The command dialog, and the rules that turn a copied text into its link. */
@RunWith(RobolectricTestRunner.class)
public class CommandTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        // Clears the rules so that a config set in one test does not reach the next.
        CommandManager.INSTANCE.setConfig(null);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The time is checked before the condition, and the condition is asserted again at the
        // end.
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void dialogShowsTheAlert() {
        CommandAlert alert = new CommandAlert(true, null, "Open the page?", "Open",
                Collections.singletonList("#FF8800"), "https://h5.weather-app.example/x");
        Intent intent = new Intent().putExtra("alert", alert);
        CommandDialogActivity activity = Robolectric.buildActivity(CommandDialogActivity.class, intent).setup().get();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The activity shows its dialog during setup, and the message and button text come from
        // the alert extra.
        assertTrue(dialog.isShowing());
        assertEquals("Open the page?", ((TextView) dialog.findViewById(R.id.msgView)).getText().toString());
        assertEquals("Open", ((TextView) dialog.findViewById(R.id.positiveView)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCopiedCommandOpensTheDialogWhenTheAppComesToTheFront() throws Exception {
        // The Java literal becomes the JSON text code(\\d+), and the JSON string that holds is the
        // regex code(\d+), which matches "code42" and captures "42".
        APIManager.getLocal(ICommandAPI.class).updateRuleConfig(new String[]{"{\"rule_id\":7,\"rule\":\"code(\\\\d+)\"}"});
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText(null, "code42"));
        // Posts AppIntoBackground(false), after which the copied text is expected to start
        // CommandDialogActivity.
        EventBus.getDefault().post(new AppIntoBackground(false));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CommandDialogActivity.class.getName(), started.getComponent().getClassName());
        CommandAlert alert = started.getParcelableExtra("alert");
        // The captured group 42 ends up as the code parameter of the rule's link.
        assertEquals("https://h5.weather-app.example/share?code=42", alert.getUrl());
        Robolectric.buildActivity(CommandDialogActivity.class, started).setup();
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Draws only once the decor has a width, because a bitmap of width 0 cannot be created.
        waitFor(() -> decor.getWidth() > 0);
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void noAlertExtraFinishesAtOnce() {
        // With no "alert" extra, the activity finishes during setup.
        CommandDialogActivity activity = Robolectric.buildActivity(CommandDialogActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ruleLinkTakesTheCaptureGroupOfTheCopiedText() throws Exception {
        CommandManager.INSTANCE.setConfig(new String[]{"{\"rule_id\":7,\"rule\":\"code(\\\\d+)\"}"});
        CommandViewModel model = new CommandViewModel();
        // The check completes asynchronously; the result is read from the alertData LiveData.
        model.checkCommand("code42");
        waitFor(() -> model.getAlertData().getValue() != null);
        CommandAlert alert = model.getAlertData().getValue();
        assertEquals("https://h5.weather-app.example/share?code=42", alert.getUrl());
        assertTrue(alert.getShowAlert());
        assertEquals("Open", alert.getButtonText());
    }

    @Test
    public void fixedLinkWithoutAlertAndUnmatchedTextGivesClipboardBack() throws Exception {
        // Rule 8 matches text that starts with "fix". Its link is fixed, with no capture group,
        // and it shows no alert.
        CommandManager.INSTANCE.setConfig(new String[]{"{\"rule_id\":8,\"rule\":\"^fix\"}"});
        CommandViewModel model = new CommandViewModel();
        model.checkCommand("fix me");
        waitFor(() -> model.getAlertData().getValue() != null);
        assertEquals("https://h5.weather-app.example/fixed?a=1", model.getAlertData().getValue().getUrl());
        assertFalse(model.getAlertData().getValue().getShowAlert());

        CommandViewModel other = new CommandViewModel();
        other.checkCommand("nothing here");
        waitFor(() -> other.getClipboardData().getValue() != null);
        // Text that matches no rule comes back unchanged through clipboardData, and no alert is
        // produced.
        assertEquals("nothing here", other.getClipboardData().getValue());
        assertNull(other.getAlertData().getValue());
    }
}
