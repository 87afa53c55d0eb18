/*
 * Robolectric tests drive the spot list activity and the report-error activity against a local
 * StubServer. openList passes a CityInfo extra whose city id picks the server's answer: 33 gives
 * three spots, 9 gives an error and 12 gives an empty page. The text helper forces a layout to
 * read one TextView of a row. The report tests fill in the form and submit it, wait for the
 * activity to finish, and then read the stored report back by posting straight to the server.
 */
package com.dradenix.mjfishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.NoticedRows;
import com.dradenix.http.fishing.entity.FishingHomeResp;
import com.dradenix.http.fishing.entity.FishingPlaceBean;
import com.dradenix.mjfishing.adapter.FishingSpotListAdapter;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The fishing spot list of a city and the page that reports a wrong spot. */
@RunWith(RobolectricTestRunner.class)
public class FishingSpotPagesTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        // Port 0 lets the system choose a free port; the property then sends the app's requests to
        // it.
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 60 s, advancing the main looper by 50 ms of fake time and sleeping 20 ms of real
     * time per round; the final assertTrue fails the test on timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static FishingSpotListActivity openList(long cityId) {
        FishingHomeResp.CityInfo city = new FishingHomeResp.CityInfo();
        city.mCurrentCityId = cityId;
        city.mCurrentCityName = "Beijing";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FishingSpotListActivity.class)
                .putExtra(FishingSpotListActivity.CURRENT_CITYINFO, city);
        return Robolectric.buildActivity(FishingSpotListActivity.class, intent).setup().get();
    }

    /**
     * A 4000 px tall layout is enough for the rows these tests read. It throws
     * NullPointerException if the row is not laid out or lacks the view id.
     */
    private static String text(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    /**
     * Unlike the home test's version, this has no null check, so the view passed in must exist.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends the body as UTF-8 JSON and returns the answer as a string. getInputStream throws on an
     * HTTP error status, which fails the test.
     */
    private String post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The output stream is closed before the input stream is read, which completes the request
        // body.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theListShowsTheCitysSpotsWithTheCityForASpotWithoutAddress() throws Exception {
        FishingSpotListActivity activity = openList(33);
        RecyclerView list = activity.findViewById(R.id.ryLayout);
        // three spots and the footer
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Lakeside Pond", text(list, 0, R.id.tvSpotName));
        // The distance line carries the spot's distance in km.
        assertEquals("距离2.3km", text(list, 0, R.id.tvDistance));
        assertEquals("Willow Creek", text(list, 2, R.id.tvSpotName));
        // The third spot has no district, so the city name from the CityInfo extra fills that
        // field.
        assertEquals("Beijing", text(list, 2, R.id.tvDistrict));
        assertTrue(((MJMultipleStatusLayout) activity.findViewById(R.id.statusLayout)).isShowContent());
    }

    @Test
    public void aFreshFirstPageAndAFurtherPageOfSpotsComeAsInsertedRows() throws Exception {
        RecyclerView list = openList(33).findViewById(R.id.ryLayout);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        FishingSpotListAdapter adapter = (FishingSpotListAdapter) list.getAdapter();
        NoticedRows rows = new NoticedRows(adapter);
        // Replacing the data with two spots gives 2 rows plus the footer, so 3; appending the same
        // two gives 5. Position 3 is then the second spot of the appended copy, which must be
        // North Reservoir.
        List<FishingPlaceBean> two = new ArrayList<>(adapter.getData().subList(0, 2));
        adapter.replaceData(two);
        assertEquals(3, rows.count);
        adapter.appendData(two);
        assertEquals(5, rows.count);
        assertEquals("North Reservoir", text(list, 3, R.id.tvSpotName));
    }

    @Test
    public void anErrorAnswerShowsTheServerErrorAndAnEmptyPageTheEmptyState() throws Exception {
        // City 9 answers with an error, so the error hint shows and the content stays hidden.
        MJMultipleStatusLayout failed = openList(9).findViewById(R.id.statusLayout);
        String errorHint = RuntimeEnvironment.getApplication().getString(R.string.error_view_hint);
        waitFor(() -> shows(failed, errorHint));
        assertFalse(failed.isShowContent());

        // City 12 returns an empty page: the layout leaves both loading and content, yet shows no
        // error hint, which is the empty state.
        MJMultipleStatusLayout empty = openList(12).findViewById(R.id.statusLayout);
        waitFor(() -> !empty.isShowLoading() && !empty.isShowContent());
        assertFalse(shows(empty, errorHint));
    }

    private static FishingSpotReportErrorActivity openReport() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FishingSpotReportErrorActivity.class)
                .putExtra(FishingSpotReportErrorActivity.FISHING_SPOTID, 1001L);
        return Robolectric.buildActivity(FishingSpotReportErrorActivity.class, intent).setup().get();
    }

    @Test
    public void aReportIsPostedWithTheChosenTypeAndTheStandInKeepsIt() throws Exception {
        FishingSpotReportErrorActivity activity = openReport();
        // The stored report later carries type 2, so tvError2 picks that type.
        activity.findViewById(R.id.tvError2).performClick();
        ((EditText) activity.findViewById(R.id.etWrongDescription)).setText("The pond was filled in last year");
        ((EditText) activity.findViewById(R.id.etContactWay)).setText("13800138000");
        activity.findViewById(R.id.error_submit).performClick();
        // The activity finishes after a successful submit, so waitFor blocks until the server has
        // answered.
        waitFor(activity::isFinishing);
        assertEquals("提交成功，我们会尽快审核", ShadowToast.getTextOfLatestToast());

        // Posts to the same feedback path for spot 1001. The test expects the server's answer to
        // hold the earlier description and type 2.
        String kept = post("/idx.api.weather.example/json/index/fish/feedback", "{\"params\":{\"id\":1001,\"type\":0}}");
        // kept is the failure message, so a failed check prints the whole answer.
        assertTrue(kept, kept.contains("The pond was filled in last year"));
        assertTrue(kept, kept.contains("\"type\":2"));
    }

    @Test
    public void aReportIsCheckedBeforeItIsSent() throws Exception {
        FishingSpotReportErrorActivity activity = openReport();
        EditText description = activity.findViewById(R.id.etWrongDescription);
        EditText contact = activity.findViewById(R.id.etContactWay);
        View submit = activity.findViewById(R.id.error_submit);

        // Two characters fall under the three-character minimum. The check and its toast happen
        // inside performClick, so no looper idle is needed.
        description.setText("ab");
        contact.setText("13800138000");
        submit.performClick();
        assertEquals("错误原因不能少于3个字", ShadowToast.getTextOfLatestToast());

        description.setText("Wrong place");
        // A contact with a word and a space fails the phone or QQ number check.
        contact.setText("qq 12345");
        submit.performClick();
        assertEquals("请填写正确的手机号或QQ号", ShadowToast.getTextOfLatestToast());
        // Letting 500 ms of fake time pass shows that no delayed finish follows the rejected
        // submits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(activity.isFinishing());
    }
}
