/*
 * Tests the friends' dynamics against a fresh StubServer per test, with user 1001 signed in.
 * AttentionTabFriendFragment lists dynamics, and FriendDynamicActivity for 501 keeps a praise and
 * a comment across a reload, opens the praiser list and sends an empty draft again. For 502 it
 * reports the dynamic deleted. The last test drives FriendDynamicDetailAdapter's row bookkeeping
 * directly, without any activity. texts gathers only visible text, and rows scrolls through each
 * position so that off-screen rows are read too.
 */
package com.dradenix.newliveview.frienddynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.http.snsforum.entity.DynamicComment;
import com.dradenix.http.snsforum.entity.DynamicDetailResp;
import com.dradenix.http.snsforum.entity.PictureDynamic;
import com.dradenix.mjweather.feed.details.FeedDetailCommentInputActivity;
import com.dradenix.newliveview.R;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.tool.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The friends' dynamics from the stand-in's records; a praise sent is there after a reload; a comment sent shows its writer. */
@RunWith(RobolectricTestRunner.class)
public class FriendDynamicActivityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        AreaCacheReset.reset();
        // Utils keeps the application of the test that first loaded it, whose screen density its icons would take
        Field context = Utils.class.getDeclaredField("appContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        // the account stand-in's user, whose nick the stand-in gives the comments it keeps
        UserInfo user = new UserInfo();
        user.sns_id = "1001";
        user.access_token = "stand-in-token-1001";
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

    private static String texts(View view) {
        if (view instanceof TextView) {
            // Hidden TextViews, and everything under a hidden group, are left out, so the result
            // matches what is on screen.
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "\n" : "";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The texts of every row, scrolled into view one by one (the screen shows a few at a time). */
    private static String rows(RecyclerView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // After each scroll, texts(list) reads every attached row, so one row's text can
            // appear more than once. Callers only use contains, for which repeats are harmless.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            all.append(texts(list));
        }
        return all.toString();
    }

    private static FriendDynamicActivity open(long id) {
        Intent intent = new Intent().putExtra(FriendDynamicActivity.KEY_ID, id);
        return Robolectric.buildActivity(FriendDynamicActivity.class, intent).setup().get();
    }

    private static String praiseText(FriendDynamicActivity activity) {
        return ((TextView) activity.findViewById(R.id.vBottomPraise).findViewById(R.id.tv)).getText().toString();
    }

    @Test
    public void theListShowsTheFriendsDynamics() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AttentionTabFriendFragment fragment = new AttentionTabFriendFragment();
        // commitNow attaches the fragment at once, so getView() is set before waitFor reads it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> texts(fragment.getView()).contains("Li Lei"));
        String shown = texts(fragment.getView());
        assertTrue(shown.contains("Han Meimei"));
        assertTrue(shown.contains("#Sunset#Clouds over the lake tonight"));
        // no comments yet: the word instead of a count
        assertTrue(shown.contains(host.getString(R.string.dynamic_comment_num)));
    }

    @Test
    public void aPraiseCountsOnceAndStaysAfterReload() throws Exception {
        FriendDynamicActivity activity = open(501);
        waitFor(() -> rows(activity.findViewById(R.id.recyclerView)).contains("Beautiful colours"));
        assertTrue(rows(activity.findViewById(R.id.recyclerView)).contains("Han Meimei"));
        // With no praise yet, the button shows the click_praise word instead of a number.
        assertEquals(activity.getString(R.string.click_praise), praiseText(activity));

        Thread.sleep(600);
        activity.findViewById(R.id.vBottomPraise).performClick();
        // After the tap, the count reads 6.
        waitFor(() -> praiseText(activity).equals("6"));

        // A second activity for 501 reads 6 from the server, so the praise was kept.
        FriendDynamicActivity again = open(501);
        waitFor(() -> praiseText(again).equals("6"));
    }

    @Test
    public void aSentCommentIsThereAfterReloadAndTheInputOpensEmptyAgain() throws Exception {
        FriendDynamicActivity activity = open(501);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> rows(list).contains("Beautiful colours"));
        Thread.sleep(600);
        activity.findViewById(R.id.editComment).performClick();
        // The comment field starts an activity for a result. The test answers for it with
        // RESULT_OK and the text under KEY_COMMENT_KEY instead of running the input screen.
        ShadowActivity.IntentForResult input = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(input.intent, Activity.RESULT_OK,
                new Intent().putExtra(FeedDetailCommentInputActivity.KEY_COMMENT_KEY, "Lovely light"));
        waitFor(() -> rows(list).contains("Lovely light"));
        // The writer's name shown comes back from the server for the user signed in during setUp.
        assertTrue(rows(list).contains("Alice"));

        FriendDynamicActivity again = open(501);
        waitFor(() -> rows(again.findViewById(R.id.recyclerView)).contains("Lovely light"));
        assertTrue(rows(again.findViewById(R.id.recyclerView)).contains("Alice"));
        Thread.sleep(600);
        // Reopening the input from the first activity after a sent comment passes no
        // KEY_COMMENT_DRAFT, so the input opens empty.
        activity.findViewById(R.id.editComment).performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra(FeedDetailCommentInputActivity.KEY_COMMENT_DRAFT));
    }

    @Test
    public void thePraiseRowOpensWhoPraised() throws Exception {
        FriendDynamicActivity activity = open(501);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // ivMore being shown means the praise row is laid out.
        waitFor(() -> list.findViewById(R.id.ivMore) != null && list.findViewById(R.id.ivMore).isShown());
        list.findViewById(R.id.ivMore).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FriendDynamicPraiseListActivity.class.getName(), next.getComponent().getClassName());
        // The praise list receives the dynamic's id under "extra_data_id".
        assertEquals(501L, next.getLongExtra("extra_data_id", 0));
        FriendDynamicPraiseListActivity praisers = Robolectric.buildActivity(FriendDynamicPraiseListActivity.class, next).setup().get();
        waitFor(() -> texts(praisers.getWindow().getDecorView()).contains("Wang Fang"));
        assertTrue(texts(praisers.getWindow().getDecorView()).contains("Li Lei"));
    }

    @Test
    public void aDeletedDynamicShowsSoAndLoadsNoComments() throws Exception {
        FriendDynamicActivity activity = open(502);
        // Dynamic 502 shows the liveview_dynamic_deleted text, and the list has no rows at all.
        waitFor(() -> texts(activity.findViewById(R.id.statusLayout)).contains(activity.getString(R.string.liveview_dynamic_deleted)));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void commentRowsKeepTheFooterLastAndGiveWayToTheEmptyRow() {
        // Every callback is a no-op and the last lambda returns null, so only the adapter's row
        // counting is exercised.
        FriendDynamicDetailAdapter adapter = new FriendDynamicDetailAdapter(RuntimeEnvironment.getApplication(), new CommentItemPresenter.CommentPresenterCallBack() {
            @Override public void onClickExpandMoreComment() { }
            @Override public void onReplyComment(View v, ILiveViewComment<?> comment) { }
            @Override public void startToActivity(Intent intent) { }
            @Override public void openUserCenter(long snsId) { }
        }, from -> null);
        DynamicDetailResp detail = new DynamicDetailResp();
        detail.dynamic_detail = new PictureDynamic();
        adapter.addDynamic(detail);
        adapter.addComment(Arrays.asList(new DynamicComment(), new DynamicComment()), 2);
        adapter.addComment(Collections.singletonList(new DynamicComment()), 3);
        // header, praise, title, three comments, footer
        assertEquals(7, adapter.getItemCount());
        assertEquals(FriendDynamicDetailAdapter.TYPE_COMMENT_FOOTER, adapter.getItemViewType(6));

        // commentNumReduceOne(true) leaves all 7 rows in place.
        adapter.commentNumReduceOne(true);
        assertEquals(7, adapter.getItemCount());
        for (int i = 0; i < 3; i++) {
            // Three calls with false take away the three comments. The comments and footer give
            // way to one empty row: header, praise, title and empty make 4, with the empty row at
            // position 3.
            adapter.commentNumReduceOne(false);
        }
        assertEquals(4, adapter.getItemCount());
        assertEquals(FriendDynamicDetailAdapter.TYPE_COMMENT_EMPTY, adapter.getItemViewType(3));

        adapter.getDynamicList().clear();
        DynamicComment first = new DynamicComment();
        // With the adapter's list cleared, one added comment sits at index 0 and brings back a
        // comment row at 3 with the footer after it at 4.
        adapter.commentNumPlusOne(first);
        assertEquals(FriendDynamicDetailAdapter.TYPE_COMMENT, adapter.getItemViewType(3));
        assertEquals(FriendDynamicDetailAdapter.TYPE_COMMENT_FOOTER, adapter.getItemViewType(4));
        assertEquals(first, adapter.getDynamicList().get(0));
    }
}
