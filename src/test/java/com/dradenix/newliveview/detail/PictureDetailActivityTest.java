/*
 * Opens PictureDetailActivity for picture 101 against a fresh StubServer, with a user signed in
 * before each test. It checks the message, the first page of three comments and the "more" paging,
 * the spacing of the bottom bar labels, a praise that counts once, and an empty comment being
 * refused. A second open() reads back what the server kept from earlier in the same test, which
 * proves the praise and the sent comment persisted.
 */
package com.dradenix.newliveview.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.newliveview.R;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** A picture's detail with its comments; praise and comments sent are there after a reload. */
@RunWith(RobolectricTestRunner.class)
public class PictureDetailActivityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        UserInfo user = new UserInfo();
        user.sns_id = "9001";
        // Signed in up front, so praise and comment taps reach the server without a login step.
        AccountProvider.getInstance().login(user);
    }

    @After
    public void stopServer() throws InterruptedException {
        AccountProvider.getInstance().logout();
        server.stop();
        Thread.sleep(600);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A tap counts only 500 ms after the app's last one (Utils.canClick). */
    private static void tap(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PictureDetailActivity open() throws InterruptedException {
        Intent intent = new Intent().putExtra(PictureDetailActivity.EXTRA_DATA_PICTURE_ID, 101L);
        PictureDetailActivity activity = Robolectric.buildActivity(PictureDetailActivity.class, intent).setup().get();
        // A non-empty comment list means the first comment page has been loaded and shown.
        waitFor(() -> activity.findViewById(R.id.ll_comment_list) != null
                && ((LinearLayout) activity.findViewById(R.id.ll_comment_list)).getChildCount() > 0);
        return activity;
    }

    private static int leftOnScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Index 0 of getLocationOnScreen is the x coordinate in pixels.
        return at[0];
    }

    private static String comments(PictureDetailActivity activity) {
        LinearLayout list = activity.findViewById(R.id.ll_comment_list);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child of ll_comment_list is cast to TextView, one comment per line.
            all.append(((TextView) list.getChildAt(i)).getText()).append('\n');
        }
        return all.toString();
    }

    /**
     * Native graphics and a fixed 360×640 dp xxhdpi screen make text measure with real widths,
     * which the label-gap check needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void showsThePictureAndPagesThroughItsComments() throws Exception {
        PictureDetailActivity activity = open();
        waitFor(() -> "Sunset over the lake".contentEquals(((TextView) activity.findViewById(R.id.tv_msg)).getText()));
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.ll_comment_list)).getChildCount());
        assertTrue(comments(activity).contains("Han Meimei > Wang Fang: Thank you"));
        // the bottom bar's labels stand apart
        View praiseLabel = activity.findViewById(R.id.view_praise).findViewById(R.id.tv);
        View collectLabel = activity.findViewById(R.id.view_collect).findViewById(R.id.tv);
        View shareLabel = activity.findViewById(R.id.view_share).findViewById(R.id.tv);
        // 8 dp in pixels: at xxhdpi the density is 3, giving 24 px.
        float gap = 8 * activity.getResources().getDisplayMetrics().density;
        // The gap is the next label's left edge minus this label's right edge (its left plus its
        // width).
        assertTrue(leftOnScreen(collectLabel) - leftOnScreen(praiseLabel) - praiseLabel.getWidth() >= gap);
        assertTrue(leftOnScreen(shareLabel) - leftOnScreen(collectLabel) - collectLabel.getWidth() >= gap);

        View more = activity.findViewById(R.id.tv_comment_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        // "more" loads the next comment page and then hides once no page is left.
        tap(more);
        waitFor(() -> comments(activity).contains("Li Na: Lovely evening"));
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void aPraiseCountsOnceAndStaysAfterReload() throws Exception {
        PictureDetailActivity activity = open();
        waitFor(() -> activity.findViewById(R.id.tv_msg) != null && ((TextView) activity.findViewById(R.id.tv_msg)).length() > 0);
        View praise = activity.findViewById(R.id.view_praise);
        tap(praise);
        // The count goes from 12 to 13.
        waitFor(() -> ((TextView) praise.findViewById(R.id.tv)).getText().toString().equals("13"));

        // The second tap is refused with the click_praised toast.
        tap(praise);
        assertEquals(activity.getString(R.string.click_praised), ShadowToast.getTextOfLatestToast());

        // Built while the first activity still exists; the 13 it shows comes back from the server.
        PictureDetailActivity again = open();
        View praiseAgain = again.findViewById(R.id.view_praise);
        waitFor(() -> ((TextView) praiseAgain.findViewById(R.id.tv)).getText().toString().equals("13"));
    }

    @Test
    public void anEmptyCommentIsRefusedAndASentOneShowsAfterReload() throws Exception {
        PictureDetailActivity activity = open();
        tap(activity.findViewById(R.id.comment_layout));
        View input = activity.findViewById(R.id.view_comment_input);
        assertEquals(View.VISIBLE, input.getVisibility());
        View send = input.findViewById(R.id.tv_send);
        // Send stays disabled while the input is empty. Clicking it anyway, then idling, waiting
        // 300 ms and idling again, leaves the three comments unchanged.
        assertFalse(send.isEnabled());
        send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.ll_comment_list)).getChildCount());

        tap(activity.findViewById(R.id.comment_layout));
        ((EditText) input.findViewById(R.id.edit_comment)).setText("What a view");
        send.performClick();
        waitFor(() -> comments(activity).contains("What a view"));
        // A sent comment is added to the list and confirmed with the publish_success toast.
        assertEquals(activity.getString(R.string.publish_success), ShadowToast.getTextOfLatestToast());

        PictureDetailActivity again = open();
        assertTrue(comments(again).contains("What a view"));
    }
}
