/*
 * Runs NearLiveActivity against a StubServer whose URL goes into the ServerAddress system
 * property, and checks a city's picture list, the praise flow, a failed next page and a tab switch
 * while a page loads. Before each test, area state is reset and a fresh server is started;
 * afterwards the user is logged out and the server stopped. waitFor polls the main looper for up
 * to 60 s. tap sleeps past the click throttle before clicking. open builds the activity for city
 * 101 and returns once two pictures are loaded. firstPraise and footerStatus lay the list out at
 * 1080×1920 so that view holders exist.
 */
package com.dradenix.newliveview.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.paraiseview.WaterFallPraiseView;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.warn.alert.widget.WarnFooterView;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** Near live (newlive/nearLive): a city's nearby pictures; a praise counts once and needs sign-in. */
@RunWith(RobolectricTestRunner.class)
public class NearLiveActivityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        AreaCacheReset.reset();
        // Port 0 lets the system pick a free port; url() then gives the address the app reads
        // through the property.
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() throws InterruptedException {
        // Logout keeps a sign-in made in one test from carrying into the next.
        AccountProvider.getInstance().logout();
        server.stop();
        Thread.sleep(600);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round runs due main-looper work and sleeps 20 ms so background requests can
        // progress. The loop ends when the condition holds or after 60 s, and the final assert
        // re-evaluates it so a timeout fails.
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void tap(View view) throws InterruptedException {
        // Sleeping first lets the click throttle pass; idling afterwards runs the work the click
        // posted.
        Thread.sleep(600);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NearLiveActivity open() throws InterruptedException {
        Intent intent = new Intent().putExtra(NearLiveActivity.KEY_CITY_ID, 101).putExtra(NearLiveActivity.KEY_CITY_NAME, "Beijing");
        NearLiveActivity activity = Robolectric.buildActivity(NearLiveActivity.class, intent).setup().get();
        // Returns only once the two pictures for city 101 are in the adapter.
        waitFor(() -> adapter(activity).getData().size() == 2);
        return activity;
    }

    private static NearLiveAdapter adapter(NearLiveActivity activity) {
        return (NearLiveAdapter) ((RecyclerView) activity.findViewById(R.id.rv_pic_waterfall)).getAdapter();
    }

    private static WaterFallPraiseView firstPraise(NearLiveActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.rv_pic_waterfall);
        // The list is measured and laid out by hand at 1080×1920 so its rows are bound. Adapter
        // position 1 is the first picture: tapping its praise changes data index 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        return list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.view_praise);
    }

    @Test
    public void showsTheCitysNearbyPicturesUnderItsName() throws Exception {
        NearLiveActivity activity = open();
        assertEquals("Beijing", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
        assertEquals(6101, adapter(activity).getData().get(0).id);
        assertEquals("Chaoyang Park", adapter(activity).getData().get(1).location);
        // Two pictures give four rows: one row before them and the footer last, which is where
        // footerStatus looks.
        assertEquals(4, adapter(activity).getItemCount());
        // The server offers no further page for city 101.
        assertTrue(!adapter(activity).hasMore());
    }

    @Test
    public void aPraiseNeedsSignInAndCountsOnce() throws Exception {
        NearLiveActivity activity = open();
        tap(firstPraise(activity));
        // Not signed in: the tap starts another activity instead, and the count stays at 3.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertTrue(login != null);
        assertEquals(3, adapter(activity).getData().get(0).praise_num);

        UserInfo user = new UserInfo();
        user.sns_id = "9001";
        AccountProvider.getInstance().login(user);
        tap(firstPraise(activity));
        // Once signed in, the praise raises the count from 3 to 4 and sets is_praise.
        waitFor(() -> adapter(activity).getData().get(0).praise_num == 4);
        assertTrue(adapter(activity).getData().get(0).is_praise);

        // A third tap leaves the count at 4, so one user's praise counts once.
        tap(firstPraise(activity));
        assertEquals(4, adapter(activity).getData().get(0).praise_num);
    }

    /** The footer's status once the list is laid out, or 0 while it is not shown. */
    private static int footerStatus(RecyclerView list) {
        // Laying out on every call binds the last row only if it fits in 1920 px; otherwise the
        // holder is null and 0 is returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        return footer == null ? 0 : ((WarnFooterView) footer.itemView.findViewById(R.id.v_footer)).getStatus();
    }

    /** The user drags the list up slowly and lets go. */
    private static void drag(RecyclerView list) {
        // Presses at y 1500, moves to 900 a minute later and releases a minute after that. The 600
        // px drag is spread over so long a time that its velocity is near zero, so the list
        // scrolls without flinging.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 1500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60_000, MotionEvent.ACTION_MOVE, 540, 900, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120_000, MotionEvent.ACTION_UP, 540, 900, 0));
    }

    @Test
    public void aFailedNextPageKeepsThePicturesShown() throws Exception {
        Intent intent = new Intent().putExtra(NearLiveActivity.KEY_CITY_ID, 102).putExtra(NearLiveActivity.KEY_CITY_NAME, "Tianjin");
        NearLiveActivity activity = Robolectric.buildActivity(NearLiveActivity.class, intent).setup().get();
        waitFor(() -> adapter(activity).getData().size() == 2);
        RecyclerView list = activity.findViewById(R.id.rv_pic_waterfall);
        // LOADING in the footer means city 102 has another page to fetch.
        waitFor(() -> footerStatus(list) == WarnFooterView.LOADING);

        // the next page cannot be had
        System.setProperty(ServerAddress.PROPERTY, server.url() + "/down");
        // The drag scrolls toward the footer, where the next page is due, now with the server
        // address pointing at the "/down" path.
        drag(list);
        MJMultipleStatusLayout status = activity.findViewById(R.id.status_layout);
        // Stops on either outcome, the whole status layout leaving content or the footer reporting
        // FAIL. The asserts then require that the content and both pictures stayed.
        waitFor(() -> !status.isShowContent() || footerStatus(list) == WarnFooterView.FAIL);
        assertTrue(status.isShowContent());
        assertEquals(2, adapter(activity).getData().size());
    }

    @Test
    public void theNearbyTabPickedWhileAPageLoadsShowsItsOwnPictures() throws Exception {
        // the phone was located in Tianjin a minute ago
        AreaInfo area = new AreaInfo();
        area.cityId = 102;
        area.cityName = "Tianjin";
        area.isLocation = true;
        area.timestamp = String.valueOf(System.currentTimeMillis());
        // Makes the located area city 102 the current one, with saved weather for it.
        MJAreaManager.addAreaSetCurrent(area);
        Weather weather = new Weather();
        weather.mDetail.mCityId = 102;
        weather.mDetail.mCityName = "Tianjin";
        WeatherProvider.getInstance().saveWeather(area, weather);
        MJLocation fix = new MJLocation("amap");
        fix.setLatitude(39.13);
        fix.setLongitude(117.2);
        // The saved fix is one minute old.
        fix.setTime(System.currentTimeMillis() - 60_000);
        HistoryLocationHelper.saveHistoryLocation(RuntimeEnvironment.getApplication(), MJLocationSource.AMAP_LOCATION, fix);

        // Built with no city extras, so the test relies on the current area and location saved
        // above.
        NearLiveActivity activity = Robolectric.buildActivity(NearLiveActivity.class).setup().get();
        waitFor(() -> adapter(activity).getData().size() == 2);
        RecyclerView list = activity.findViewById(R.id.rv_pic_waterfall);
        waitFor(() -> footerStatus(list) == WarnFooterView.LOADING);

        // the next page of the newest tab is on its way when the user picks the nearby tab
        drag(list);
        // Tapping the title opens a popup window; its touchable items are scanned and the one
        // whose text equals R.string.near is clicked.
        activity.findViewById(R.id.v_title).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (View item : menu.getTouchables()) {
            if (item instanceof TextView && activity.getString(R.string.near).contentEquals(((TextView) item).getText())) {
                item.performClick();
            }
        }
        // The list must show the nearby result alone, a single picture 6301, and not the newest
        // tab's next page that was already loading.
        waitFor(() -> !adapter(activity).getData().isEmpty());
        assertEquals(6301, adapter(activity).getData().get(0).id);
        assertEquals(1, adapter(activity).getData().size());
    }
}
