/*
 * Tests the message pages against the stub server, with the total message badge cleared before
 * each test. The first test sets an unread count and opens the comments from the message center.
 * It checks the listed comments, that the total badge reads 0 after the load, and that a comment
 * opens its picture. The second stops the server so the praise list fails, and checks the error
 * status and that the count stays at 5 until RedPointManager.loadUnRedPoint brings it to 0. The
 * third drives MoAnnouncementPresenter directly to check paging of official messages.
 */
package com.dradenix.user.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.badge.BadgeType;
import com.dradenix.badge.RedPointData;
import com.dradenix.http.ugc.bean.MoMsgInfo;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.user.R;
import com.dradenix.user.message.presenter.MoAnnouncementPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Messages: the message center opens a kind of message, listed from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MsgDetailActivityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        // Clearing MESSAGE_TOTAL first keeps counts from an earlier test out of the expectations
        // below.
        RedPointData.getInstance().clearReadedMessage(BadgeType.MESSAGE_TOTAL);
    }

    @After
    public void stopServer() throws InterruptedException {
        server.stop();
        Thread.sleep(600);
    }

    /**
     * Polls for up to 60 seconds, idling the main looper and sleeping 20 ms per pass; the final
     * assert fails the test on timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theCenterOpensTheCommentsWhichAreListedAndMarkedRead() throws Exception {
        // Three unread messages of kind "1"; the total must be 0 once the comment list has loaded.
        RedPointData.getInstance().setMsgNum("1", 3);
        MsgCenterActivity center = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        center.findViewById(R.id.tv_msg_comment).performClick();
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertEquals(MsgDetailActivity.class.getName(), intent.getComponent().getClassName());

        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, intent).setup().get();
        RecyclerView list = detail.findViewById(R.id.msg_list);
        // two comments and the footer
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
        View first = list.getChildAt(0);
        assertEquals("Lovely clouds", ((TextView) first.findViewById(R.id.tv_msg_content)).getText().toString());
        assertEquals(0, RedPointData.getInstance().getMsgNumByType(BadgeType.MESSAGE_TOTAL));

        first.performClick();
        Intent picture = shadowOf(detail).getNextStartedActivity();
        assertEquals(PictureDetailActivity.class.getName(), picture.getComponent().getClassName());
        // The clicked comment opens its picture, id 101, in the picture detail page.
        assertEquals(101L, picture.getLongExtra(PictureDetailActivity.EXTRA_DATA_PICTURE_ID, 0));
    }

    @Test
    public void aFailedRefreshShowsTheErrorAndClearsTheCountAtTheNextLoad() throws Exception {
        // The server is stopped before the page is built, so its first load fails.
        server.stop();
        RedPointData.getInstance().setMsgNum("2", 5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgDetailActivity.class)
                .putExtra(MsgDetailActivity.EXTRA_OWNER_MESSAGE_TYPES, MsgDetailActivity.TYPE_LIVE_VIEW)
                .putExtra(MsgDetailActivity.EXTRA_TYPE_PRAISE, MsgDetailActivity.PRAISE);
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, intent).setup().get();
        MJMultipleStatusLayout status = detail.findViewById(R.id.status_layout);
        waitFor(() -> status.getStatusView() != null && status.getStatusView().getVisibility() == View.VISIBLE);
        assertFalse(status.isShowContent());
        // The failed load leaves the count of 5 in place; only the call to loadUnRedPoint below
        // brings it to 0.
        assertEquals(5, RedPointData.getInstance().getMsgNumByType(BadgeType.MESSAGE_TOTAL));
        RedPointManager.getInstance().loadUnRedPoint();
        assertEquals(0, RedPointData.getInstance().getMsgNumByType(BadgeType.MESSAGE_TOTAL));
        // Started again so that stopServer has a running server to stop.
        server = StubServer.start(0);
    }

    /** The next page of official messages starts after the create time of the last one shown. */
    @Test
    public void officialMessagesPageFromTheLastCreateTime() throws Exception {
        // fillMsgToList replaces shown with the whole list each time, and noMoreData appends one
        // flag per load; the size of noMore tells the waits how many loads have finished.
        final List<MoMsgInfo> shown = new ArrayList<>();
        final List<Boolean> noMore = new ArrayList<>();
        MoAnnouncementPresenter presenter = new MoAnnouncementPresenter(new MoAnnouncementPresenter.MoMsgCallBack() {
            @Override
            public void fillMsgToList(ArrayList<MoMsgInfo> list, Map<MoMsgInfo, AdCommon> msgAdMap) {
                shown.clear();
                shown.addAll(list);
            }

            @Override
            public void loadOnComplete(boolean isSuccess, boolean isRefresh) {
            }

            @Override
            public void noMoreData(boolean isNoMore) {
                noMore.add(isNoMore);
            }
        }, MsgDetailActivity.TYPE_MO);
        // A refresh shows the first 10 messages and reports that more remain.
        presenter.loadMsg(true);
        waitFor(() -> noMore.size() == 1);
        assertEquals(10, shown.size());
        assertFalse(noMore.get(0));

        // Loading the next page grows the whole list to 11; the eleventh is the last, so no more
        // data is reported.
        presenter.loadMsg(false);
        waitFor(() -> noMore.size() == 2);
        assertEquals(11, shown.size());
        assertEquals("Notice 11", shown.get(10).title);
        assertTrue(noMore.get(1));
    }
}
