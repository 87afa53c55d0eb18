/*
 * Tests the feed detail screens under Robolectric against a local StubServer, with a user signed
 * in through AccountProvider before each test and signed out after it. ArticleDetailsActivity is
 * reached through the router, shows the page in its first list row and then lists related
 * articles. FeedDetailsActivity covers the comment round trip through
 * FeedDetailCommentInputActivity, which comes back by a delivered activity result, and the checks
 * made by onSend. Most assertions read the joined text of the recycler view's rows, polled with
 * waitFor because rows are bound only as the looper clock moves on.
 */
package com.dradenix.mjweather.feed.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.http.fdsapi.entity.FeedItem;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.details.view.FeedDetailWebView;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.router.MJRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** An article's detail (page, related articles) and the comment rules of a feed's detail. */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailsTest {
    private static final String URL = "https://news.weather-app.example/article/a1.html";
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        // A signed-in user is set before each test. The sign-out test logs out again itself to
        // reach the sign-in path.
        UserInfo user = new UserInfo();
        user.sns_id = "9001";
        user.nick = "Lin";
        AccountProvider.getInstance().login(user);
    }

    @After
    public void stopServer() throws InterruptedException {
        // Signs out so that the next test's setUp starts with a new login.
        AccountProvider.getInstance().logout();
        server.stop();
        Thread.sleep(600);
    }

    /**
     * Each round moves the main looper's clock on by 20 ms and sleeps 20 ms, for up to 60 seconds.
     * It then asserts the condition one final time, so a timeout fails right here.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // the list binds its rows on the frames that the looper's clock lets pass
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Joins the text of every TextView below the view, one per line, in depth-first order. Hidden
     * views are included.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static String list(Activity activity) {
        return texts(activity.findViewById(R.id.recyclerview));
    }

    /**
     * Builds and sets up a detail activity that is given only the article URL extra.
     */
    private static <T extends Activity> T open(Class<T> page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page)
                .putExtra(AbsDetailsActivity.FEEDDETAIL_FEED_URL, URL);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    @Test
    public void theArticleRouteLoadsThePageAndItsRelatedArticles() throws Exception {
        // The router is given a parcelable FeedItem. The activity is then built from the intent
        // the router started from the application, so the route's extras are exercised end to end.
        FeedItem item = new FeedItem();
        item.feed_id = 5001;
        item.full_feed_url = URL;
        MJRouter.getInstance().build("feed/articleDetail").withParcelable(AbsDetailsActivity.FEEDDETAIL_FEED_ITEM_PARCELABLE, item).start();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ArticleDetailsActivity activity = Robolectric.buildActivity(ArticleDetailsActivity.class, started).setup().get();
        // The page is the first child of the list row at position 0, and its WebView must have
        // been loaded with the item's URL.
        FeedDetailWebView page = (FeedDetailWebView) ((ViewGroup) activity.<androidx.recyclerview.widget.RecyclerView>findViewById(R.id.recyclerview)
                .getLayoutManager().findViewByPosition(0)).getChildAt(0);
        assertEquals(URL, shadowOf(page).getLastLoadedUrl());
        // Related articles are listed after the server answers, and once one is shown the section
        // heading must be there too.
        waitFor(() -> list(activity).contains("Snow on the hills by Monday"));
        assertTrue(list(activity).contains(activity.getString(R.string.feed_similar_title)));

    }


    /**
     * The comment list loads on the list's first scroll, which its first layout of rows gives
     * (RecyclerView tells its scroll listeners when the rows on screen change).
     */
    @Test
    public void aCommentWrittenInTheInputReturnsWhenThePageIsOpenedAgain() throws Exception {
        ActivityController<FeedDetailsActivity> first = Robolectric.buildActivity(FeedDetailsActivity.class,
                new Intent().putExtra(AbsDetailsActivity.FEEDDETAIL_FEED_URL, URL)).setup();
        FeedDetailsActivity activity = first.get();
        // "Comments 0" shows that the comment section has loaded and is empty before anything is
        // written.
        waitFor(() -> list(activity).contains("Comments 0"));

        activity.findViewById(R.id.edit_comment).performClick();
        // The edit box starts the input screen for a result with request code 101. The input
        // screen is then driven for real, and its result is handed back to the detail screen with
        // receiveResult.
        ShadowActivity.IntentForResult toInput = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, toInput.requestCode);
        FeedDetailCommentInputActivity input = Robolectric.buildActivity(FeedDetailCommentInputActivity.class, toInput.intent).setup().get();
        ((EditText) input.findViewById(R.id.et_comment_input)).setText("Snowfall!");
        input.findViewById(R.id.tv_comment_send).performClick();
        shadowOf(activity).receiveResult(toInput.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        waitFor(() -> list(activity).contains("Snowfall!"));
        // The first instance is destroyed completely before a second one is opened, so the comment
        // seen there has to come back from the server.
        first.pause().stop().destroy();

        ActivityController<FeedDetailsActivity> again = Robolectric.buildActivity(FeedDetailsActivity.class,
                new Intent().putExtra(AbsDetailsActivity.FEEDDETAIL_FEED_URL, URL)).setup();
        waitFor(() -> list(again.get()).contains("Snowfall!"));
        // The count is 1 because of the single comment written above.
        assertTrue(list(again.get()).contains("Comments 1"));
        again.pause().stop().destroy();
    }

    @Test
    public void blankOrOverlongCommentsAreRefusedAndASignedOutWriterIsAskedToSignIn() throws Exception {
        // onSend is called directly with 0 as its second argument, which skips the input screen.
        FeedDetailsActivity activity = open(FeedDetailsActivity.class);
        // Text made only of spaces is refused with the text_not_null toast.
        activity.onSend("  \u0020 ", 0);
        assertEquals(activity.getString(R.string.text_not_null), ShadowToast.getTextOfLatestToast());
        // The 500 rounds alternate "a " and "b", which gives 250 × 2 + 250 × 1 = 750 characters,
        // and that is refused with the 500-word toast.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 500; i++) {
            text.append(i % 2 == 0 ? "a " : "b");
        }
        activity.onSend(text.toString(), 0);
        assertEquals(activity.getString(R.string.can_enter_500_words_please_modification), ShadowToast.getTextOfLatestToast());

        // After signing out, sending starts a screen for a result with request code 100 instead of
        // posting the comment.
        AccountProvider.getInstance().logout();
        activity.onSend("Windy today", 0);
        assertEquals(100, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // After the looper has been drained on both sides of a pause, the text must still be
        // missing from the list and no further screen may have been started.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list(activity).contains("Windy today"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
