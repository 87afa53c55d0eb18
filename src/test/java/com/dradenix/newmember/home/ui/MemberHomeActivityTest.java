/*
 * Tests the member home screen against a StubServer, and its two chart views on their own. The
 * screen tests build MemberHomeActivity and use waitFor to pump the main looper until the
 * RecyclerView has rows. They then check the layout under the title bar, the title bar's white
 * colours after scrolling, and that a popup answered after the page closed shows no dialog. The
 * chart tests host SportStyleView or TripStyleView in a bare Activity and feed data built by sport
 * or trip. They idle the looper so layout runs, then check either isDirty() after a same-span
 * update or, under native graphics, whether a colour still appears in a rendered bitmap.
 */
package com.dradenix.newmember.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.member.entity.MemberIndex;
import com.dradenix.member.R;
import com.dradenix.newmember.home.view.SportStyleView;
import com.dradenix.newmember.home.view.TripStyleView;
import com.dradenix.novice.tutorial.AgreementHelper;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.units.ELanguage;
import com.dradenix.preferences.units.SettingCenter;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The member home (member/main) lists the member records of the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemberHomeActivityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for at most 60 000 ms; the assert afterwards makes a timeout fail the
        // test.
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static int topOnScreen(View view) {
        // getLocationOnScreen fills x into index 0 and y into index 1, so the result is the view's
        // top edge on screen.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    @Test
    public void theListStartsBelowTheTitleBar() throws Exception {
        MemberHomeActivity activity = Robolectric.buildActivity(MemberHomeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        waitFor(() -> list.getChildCount() > 0);
        View title = activity.findViewById(R.id.title_bar);
        // The first row's top must be at least the title's top plus its height. For example, a bar
        // at 0 with height 56 needs the row at 56 or lower.
        assertTrue(topOnScreen(list.getChildAt(0)) >= topOnScreen(title) + title.getHeight());
    }

    @Test
    public void scrolledTitleBarShowsAWhiteTitleAndBack() throws Exception {
        MemberHomeActivity activity = Robolectric.buildActivity(MemberHomeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        waitFor(() -> list.getChildCount() > 0);
        // Scrolling a full list height is enough to pass the 20 dp offset waited for below.
        // density converts dp to pixels, for example 20 dp is 60 px at density 3.
        list.scrollBy(0, list.getHeight());
        float density = activity.getResources().getDisplayMetrics().density;
        waitFor(() -> list.computeVerticalScrollOffset() >= 20 * density);
        TextView title = activity.findViewById(R.id.mj_title_bar_title);
        ImageView back = activity.findViewById(R.id.mj_title_bar_back);
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        // Drawables cannot be compared by content, so the shadow's source resource id identifies
        // the back icon.
        assertEquals(R.drawable.title_back_white, shadowOf(back.getDrawable()).getCreatedFromResId());
    }

    /** A popup event that arrives after the user closed the member page is not shown on it. */
    @Test
    public void aPopupArrivingAfterThePageClosedIsNotShown() throws Exception {
        // Marks the current agreement version as accepted and sets CN as the language before the
        // page is built.
        new DefaultPrefer().setHasMainDialogAgreementAgreed(AgreementHelper.CURRENT_AGREEMENT_VERSION);
        SettingCenter.getInstance().setCurrentLanguage(ELanguage.CN);
        AreaInfo city = new AreaInfo();
        city.cityId = 101;
        city.cityName = "Hometown";
        // Makes city 101 current; the popup position below is built with the same city id.
        MJAreaManager.addAreaSetCurrent(city);
        waitFor(() -> MJAreaManager.getCurrentArea() != null && MJAreaManager.getCurrentArea().cityId == 101);
        // nothing runs the main looper before the page is closed, so the answers reach it closed
        MemberHomeActivity activity = Robolectric.buildActivity(MemberHomeActivity.class).create().start().resume().get();
        activity.finish();
        OperationEventPosition popup = new OperationEventPosition(101, OperationEventPage.P_MEMBER, OperationEventRegion.R_VIP_MEMBER_HOME_BLOCK);
        // Waits until the popup event is stored for its position and the HTTP client has no
        // running calls. By then every answer has arrived before the looper delivers anything to
        // the closed page.
        waitFor(() -> OperationEventManager.getInstance().getEventByPosition(popup) != null
                && RequestManagerCenter.getInstance().getClient().dispatcher().runningCallsCount() == 0);
        // One idle runs whatever the answers posted; a null latest dialog means nothing was shown
        // during this test.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static MemberIndex.SportIndex sport(int... jogging) {
        // One jogging series with one value per hour (3 600 000 ms) from a fixed start. sport(1,
        // 2, 3) and sport(3, 2, 1) therefore cover the same three hours.
        MemberIndex.VAMemTypeIndex series = new MemberIndex.VAMemTypeIndex();
        series.type = MemberIndex.TYPE_JOGGING;
        series.startTime = 1_700_000_000_000L;
        series.interval = 3_600_000L;
        series.arr = jogging;
        MemberIndex.SportIndex index = new MemberIndex.SportIndex();
        index.list = Arrays.asList(series);
        return index;
    }

    /** New sport data of the same span leaves the chart its size, and still asks to draw it again. */
    @Test
    public void newSportDataOfTheSameSpanIsDrawnAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SportStyleView chart = new SportStyleView(activity);
        activity.setContentView(chart);
        chart.setCurveData(sport(1, 2, 3));
        // Idling lays the chart out, and drawing it once into a bitmap of its size clears its
        // dirty state. The reversed values of equal length must then mark it dirty again.
        shadowOf(Looper.getMainLooper()).idle();
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        chart.setCurveData(sport(3, 2, 1));
        assertTrue(chart.isDirty());
    }

    private static MemberIndex.TripIndex trip(int visibility) {
        // Six hourly slots with zero rain and every visibility set to the argument, so trip(0) has
        // no visibility at all. The shoe, bike and car rows are empty.
        MemberIndex.TripIndex index = new MemberIndex.TripIndex();
        index.startTime = 1_700_000_000_000L;
        index.interval = 3_600_000L;
        index.rain = new int[6];
        index.vis = new int[6];
        Arrays.fill(index.vis, visibility);
        index.shoes = new int[0];
        index.bike = new int[0];
        index.car = new int[0];
        return index;
    }

    private static boolean drawsColour(View view, int colour) {
        // Renders the view at its current size and scans every pixel for an exact ARGB match,
        // returning on the first hit. createBitmap rejects a zero size, so the view must already
        // be laid out.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                if (shot.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Trip data without visibility after data with it: the old visibility curve goes. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tripDataWithoutVisibilityDropsTheOldCurve() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TripStyleView chart = new TripStyleView(activity);
        activity.setContentView(chart);
        int visibilityRed = 0xFFFF6F6F;
        chart.setCurveData(trip(3));
        shadowOf(Looper.getMainLooper()).idle();
        // The same view and pixel check runs twice. Only the data differs between the two passes:
        // visibility 3, then none.
        assertTrue(drawsColour(chart, visibilityRed));
        chart.setCurveData(trip(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawsColour(chart, visibilityRed));
    }

    /** Trip data without icon rows after data with them: the old row squares go. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tripDataWithoutIconRowsDropsTheOldSquares() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TripStyleView chart = new TripStyleView(activity);
        activity.setContentView(chart);
        Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // The square colour is mostly transparent. The expected pixel is therefore made by
        // blending it over white on a 1×1 bitmap, so only squares drawn over white match.
        Canvas canvas = new Canvas(probe);
        canvas.drawColor(Color.WHITE);
        Paint squarePaint = new Paint();
        squarePaint.setColor(0x0D4294EA);
        canvas.drawRect(0, 0, 1, 1, squarePaint);
        int squareBlue = probe.getPixel(0, 0);
        MemberIndex.TripIndex withShoes = trip(0);
        // One non-zero shoe value in the first of six slots gives the chart a row of squares to
        // draw.
        withShoes.shoes = new int[]{2, 0, 0, 0, 0, 0};
        chart.setCurveData(withShoes);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawsColour(chart, squareBlue));
        chart.setCurveData(trip(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawsColour(chart, squareBlue));
    }

    /** New trip data of the same span leaves the chart its size, and still asks to draw it again. */
    @Test
    public void newTripDataOfTheSameSpanIsDrawnAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TripStyleView chart = new TripStyleView(activity);
        activity.setContentView(chart);
        chart.setCurveData(trip(3));
        shadowOf(Looper.getMainLooper()).idle();
        // As in the sport check, drawing once clears the dirty state before visibility changes
        // from 3 to 1 over the same six slots.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        chart.setCurveData(trip(1));
        assertTrue(chart.isDirty());
    }
}
