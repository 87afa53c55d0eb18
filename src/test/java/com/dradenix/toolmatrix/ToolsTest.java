/*
 * Checks the tool screens against a local StubServer, plus the local solar term table. A name
 * typed on the signature screen starts SignatureDetailActivity, and that activity is built from
 * the started intent to show the drawn lot; opening it with only a luckId shows the lot as well.
 * The photography screen's course, total and pictures come from the server, and praising a picture
 * while logged in raises its count at once. The solar terms screen lists 24 terms from the server,
 * and Lunar.solarTerms computes the 24-term cycle for a given day and marks the term in force.
 */
package com.dradenix.toolmatrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.toolmatrix.opensignature.OpenSignatureActivity;
import com.dradenix.toolmatrix.opensignature.SignatureDetailActivity;
import com.dradenix.toolmatrix.photography.PhotoGraphyActivity;
import com.dradenix.toolmatrix.solarterms.SolarTermsActivity;
import com.dradenix.toolmatrix.utils.Lunar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Drawing a lot with one's name, and the solar terms. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Cached area data is cleared and the server is started on a free port before each test.
        com.dradenix.areamanagement.AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls for up to 60 seconds, idling the main looper between 20 ms sleeps, and fails on the
     * final assert on timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aNameDrawsTheLotOfTheDay() throws Exception {
        OpenSignatureActivity open = Robolectric.buildActivity(OpenSignatureActivity.class).setup().get();
        TextView title = open.findViewById(R.id.tv_title);
        // The title comes from the server, so it shows that the first load has finished.
        waitFor(() -> "Lot of the day".contentEquals(title.getText()));
        assertEquals("已经有1234人在玩", ((TextView) open.findViewById(R.id.tv_people)).getText().toString());
        // Two entries come back for the list.
        assertEquals(2, ((RecyclerView) open.findViewById(R.id.rv)).getAdapter().getItemCount());

        ((EditText) open.findViewById(R.id.tv_result)).setText("Mei");
        open.findViewById(R.id.btn_commit).performClick();
        // The start is read from the application's shadow rather than the activity's.
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SignatureDetailActivity.class.getName(), started.getComponent().getClassName());

        // Building the detail screen from the started intent keeps the extras that the signature
        // screen put in.
        SignatureDetailActivity detail = Robolectric.buildActivity(SignatureDetailActivity.class, started).setup().get();
        TextView headTitle = detail.findViewById(R.id.tv_title);
        waitFor(() -> headTitle.getText().length() > 0);
        // The head title shows the typed name once the lot has loaded.
        assertEquals("Mei", headTitle.getText().toString());
        assertEquals("Upper lot", ((TextView) detail.findViewById(R.id.tv_result)).getText().toString());
    }

    @Test
    public void aLotOpenedWithoutANameShowsItsResult() throws Exception {
        // Only luckId 1 is passed, with no name, and the result text still loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignatureDetailActivity.class).putExtra("luckId", 1);
        SignatureDetailActivity detail = Robolectric.buildActivity(SignatureDetailActivity.class, intent).setup().get();
        TextView result = detail.findViewById(R.id.tv_result);
        waitFor(() -> "Upper lot".contentEquals(result.getText()));
    }

    @Test
    public void thePhotographyPageShowsTheCourseAndTheStudentsPictures() throws Exception {
        PhotoGraphyActivity activity = Robolectric.buildActivity(PhotoGraphyActivity.class).setup().get();
        TextView course = activity.findViewById(R.id.tv_course_name);
        waitFor(() -> "Phone photography basics".contentEquals(course.getText()));
        // The total count text comes from the server along with the course.
        assertEquals("共计：2张", ((TextView) activity.findViewById(R.id.tv_total)).getText().toString());
        RecyclerView pictures = activity.findViewById(R.id.rv);
        // the two pictures and the loading footer
        assertEquals(3, pictures.getAdapter().getItemCount());
    }

    @Test
    public void aPictureShowsItsStoredPraiseCountAndAPraiseAddsOne() throws Exception {
        // Praising needs a logged-in account; the finally block logs out so the next test doesn't
        // start logged in.
        UserInfo user = new UserInfo();
        user.sns_id = "9001";
        AccountProvider.getInstance().login(user);
        try {
            PhotoGraphyActivity activity = Robolectric.buildActivity(PhotoGraphyActivity.class).setup().get();
            RecyclerView pictures = activity.findViewById(R.id.rv);
            // More than one child means picture rows are bound, not only the footer.
            waitFor(() -> pictures.getChildCount() > 1);
            View praise = pictures.getChildAt(0).findViewById(R.id.view_praise);
            TextView count = praise.findViewById(R.id.tv_praise);
            assertEquals("8", count.getText().toString());
            praise.performClick();
            // The count goes from the stored 8 to 9 right after the click, with no wait.
            assertEquals("9", count.getText().toString());
        } finally {
            AccountProvider.getInstance().logout();
        }
    }

    @Test
    public void solarTermsScreenListsTheServersTwentyFourTerms() throws Exception {
        SolarTermsActivity activity = Robolectric.buildActivity(SolarTermsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycleView);
        // The adapter fills to 24 only after the server's terms arrive.
        waitFor(() -> list.getAdapter().getItemCount() == 24);
    }

    @Test
    public void localTermsRunFromTheBeginningOfSpringAndMarkTheOneInForce() {
        // Computed locally from a day string; 24 terms are returned, the first in the year of the
        // given day and the last (index 23) in the next year.
        List<Lunar.SolarTermInfo> terms = Lunar.INSTANCE.solarTerms("2026-12-16");
        assertEquals(24, terms.size());
        assertEquals("2026-02-04", terms.get(0).getDay());
        assertEquals("2027-01-20", terms.get(23).getDay());
        // The term in force on the given day is flagged: entry 20 is, and entry 21, which comes
        // after the day, is not.
        assertTrue(terms.get(20).isNow());
        assertEquals("2026-12-07", terms.get(20).getDay());
        assertFalse(terms.get(21).isNow());
    }

    @Test
    public void beforeTheBeginningOfSpringTheTermsAreLastYearsCycle() {
        // For a day before the beginning of spring, the cycle starts in the previous year and
        // entry 22 is the term in force.
        List<Lunar.SolarTermInfo> terms = Lunar.INSTANCE.solarTerms("2026-01-10");
        assertEquals("2025-02-03", terms.get(0).getDay());
        assertEquals("2026-01-05", terms.get(22).getDay());
        assertTrue(terms.get(22).isNow());
    }
}
