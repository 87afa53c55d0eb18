/*
 * Drives the collection page against the stub server. It waits for the three collected pictures
 * and opens one to check the detail intent. It then enters the edit mode, checks that deleting
 * with nothing chosen is refused, chooses one picture and confirms the dialog; the list must then
 * lose a row and the edit mode must end. tap and waitFor pace every step, and action finds a
 * title-bar action by its visible text.
 */
package com.dradenix.user.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Collection: the collected pictures open their detail; in the edit mode chosen ones are deleted. */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() throws InterruptedException {
        server.stop();
        Thread.sleep(600);
    }

    /**
     * Polls for up to 60 seconds, idling the main looper and sleeping 20 ms per pass; the last
     * assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Every click goes through here: the 600 ms sleep spaces clicks apart in time, and idling
     * afterwards runs what the click posted to the main looper, so the asserts that follow see its
     * effects.
     */
    private static void tap(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPictureOpensItsDetailAndChosenOnesAreDeleted() throws Exception {
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.collection_list);
        // three pictures and the footer
        waitFor(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0);

        tap(list.getChildAt(0).findViewById(R.id.iv_picture));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page receives the whole list of three pictures, not only the tapped one.
        assertEquals(3, detail.getParcelableArrayListExtra("extra_data_thumb_picture_list").size());

        // edit mode; with nothing chosen deleting is refused
        tap(action(activity, activity.getString(R.string.edit)));
        assertTrue(activity.getEditStatus());
        tap(activity.findViewById(R.id.tv_delete));
        assertEquals(activity.getString(R.string.select_one_pic), ShadowToast.getTextOfLatestToast());

        // in the edit mode a tap on a picture chooses it instead of opening it
        tap(list.getChildAt(0).findViewById(R.id.iv_picture));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // The chosen count is shown in parentheses, here one picture.
        assertEquals("(1)", ((TextView) activity.findViewById(R.id.tv_select_num)).getText().toString());
        tap(activity.findViewById(R.id.tv_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog's confirm button is found by its ETypeAction.POSITIVE tag in the dialog's
        // decor view.
        tap(confirm.getWindow().getDecorView().findViewWithTag(ETypeAction.POSITIVE));
        // After the delete two pictures and the footer remain, which is 3 rows, and the page must
        // have left the edit mode.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertFalse(activity.getEditStatus());
    }

    /**
     * findViewsWithText matches views whose text contains the given text, ignoring case;
     * found.get(0) throws IndexOutOfBoundsException if the title bar has no such action.
     */
    private static View action(CollectionActivity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.title_layout).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
