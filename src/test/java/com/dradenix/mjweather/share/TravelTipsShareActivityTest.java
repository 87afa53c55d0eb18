/*
 * Tests the travel tips share page under Robolectric. The first test builds the page straight from
 * an Intent holding a ShareTipBean and a travel type, then reads the bound TextViews. The second
 * drives the full flow against a local StubServer. It loads weather for two city ids and saves a
 * location fix. It then opens CityTipsShareDialog in a bare host activity and follows the dialog's
 * share Intent into the page. There it taps the Weibo grid item, runs WBShareActivity, and hands
 * the page's result back to the host. ServerAddress.PROPERTY must be set before any weather
 * request, and waitFor is what lets main-looper and background work finish between steps.
 */
package com.dradenix.mjweather.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.HistoryLocationHelper;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.share.activity.WBShareActivity;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.garvenia.area.CityTipsLoc;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

import moji.com.mjweather.R;
import server.StubServer;

/** Travel tips share: the page shows the trip from the last city to this one, ready to share. */
@RunWith(RobolectricTestRunner.class)
public class TravelTipsShareActivityTest {

    /**
     * Polls for up to 20 seconds of wall-clock time, draining the paused main looper every 20 ms
     * so posted UI work and callbacks from worker threads can run; the final assertTrue fails the
     * test when the deadline passes with the condition still false.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The pane's Weibo item where it shows on the screen, or null while the grid shows none. */
    private static View weiboItem(GridView grid) {
        // Only the grid's current child views are scanned, so an adapter position the grid has not
        // laid out yet is never found and the caller keeps waiting.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(com.dradenix.share.R.id.share_platform_name);
            // contentEquals compares the label as a CharSequence, so styled text still matches;
            // getGlobalVisibleRect returns false for an item that is laid out but clipped or off
            // screen, so such an item does not count.
            if ("Weibo".contentEquals(name.getText()) && name.getGlobalVisibleRect(new Rect())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void showsTheTripOfTheTipBeanByTrain() {
        // Only the distance, the two city names and the two temperatures are set; the assertions
        // below read back some of them.
        ShareTipBean bean = new ShareTipBean();
        bean.setDistance(1200);
        bean.setMLastCityName("Harbin");
        bean.setMLastWeatherTemp("-8℃");
        bean.setMCurCityName("Sanya");
        bean.setMCurWeatherTemp("28℃");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TravelTipsShareActivity.class)
                .putExtra("shareTipBean", bean).putExtra("type", TipsOneItemFragment.TYPE_TRAIN);
        // setup() runs create, start, resume and makes the window visible; the idle() after it
        // runs anything the page posted while binding the bean.
        TravelTipsShareActivity activity = Robolectric.buildActivity(TravelTipsShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Harbin", ((TextView) activity.findViewById(R.id.tvLastLocationCity)).getText().toString());
        assertEquals("28℃", ((TextView) activity.findViewById(R.id.tvCurrentCityWeather)).getText().toString());
        // From the share page the distance shows at once, and the title names "me" and the train.
        assertEquals("1200", ((TextView) activity.findViewById(R.id.tvTravelWayDistance)).getText().toString());
        // Only a substring is checked because the title holds more words than the travel mode.
        assertTrue(((TextView) activity.findViewById(R.id.tvTravelWayTitle)).getText().toString().contains("train"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aMoveFromShanghaiToBeijingIsSharedInKilometresOnWeibo() throws Exception {
        // Clears cached areas so cities stored by earlier tests cannot change which weather or
        // location this test reads.
        AreaCacheReset.reset();
        // Port 0 lets the server pick a free port; url() then gives the address the app's requests
        // must use.
        StubServer server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        // A package named com.sina.weibo is registered with the shadow package manager, so the app
        // sees that package as installed when the share pane builds its platform list.
        PackageInfo weiboApp = new PackageInfo();
        weiboApp.packageName = "com.sina.weibo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weiboApp);
        try {
            AreaInfo was = new AreaInfo();
            was.cityId = 340;
            AreaInfo here = new AreaInfo();
            here.cityId = 33;
            // updateWeatherSync returns only after the request completes, so the getWeather call
            // two lines down finds the stored record for city 340.
            new WeatherUpdater(false).updateWeatherSync(was, WeatherUpdater.UPDATE_TYPE.OTHER);
            new WeatherUpdater(false).updateWeatherSync(here, WeatherUpdater.UPDATE_TYPE.OTHER);
            Detail there = WeatherProvider.getInstance().getWeather(was).mDetail;
            // A fix at 39.904, 116.407 is saved as the AMap history location before the dialog is
            // created.
            MJLocation fix = new MJLocation("amap");
            fix.setLatitude(39.904);
            fix.setLongitude(116.407);
            HistoryLocationHelper.saveHistoryLocation(RuntimeEnvironment.getApplication(), MJLocationSource.AMAP_LOCATION, fix);
            // The weather page's city tips dialog after a move, and its share button.
            CityTipsShareDialog dialog = new CityTipsShareDialog();
            // The CityTipsLoc is built from the stored weather of the previous city 340, while the
            // current area is city 33; the test requires setDate to accept this pair.
            assertTrue(dialog.setDate(new CityTipsLoc(340, there.mCityName, there.pCityName, 0L, there.lon, there.lat,
                    there.mCondition.mIcon, there.mCondition.mTemperature, true), here));
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            dialog.show(host.getSupportFragmentManager(), "cityChangeTips");
            // idleFor advances the paused looper clock by 2 seconds, so delayed posts from showing
            // the dialog run before the share view is clicked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            dialog.getDialog().findViewById(R.id.mShareTravelView).performClick();

            // The click starts an activity from the host, and its Intent is the one later used to
            // build the share page; the expected distance 1065 comes from the server's data for
            // the two cities.
            Intent share = shadowOf(host).getNextStartedActivity();
            assertEquals(1065, ((ShareTipBean) share.getSerializableExtra("shareTipBean")).getDistance());

            // The share page's pane, below the trip, offers Weibo; its item is tapped as the user taps it.
            TravelTipsShareActivity page = Robolectric.buildActivity(TravelTipsShareActivity.class, share).setup().get();
            // The grid sits inside the mShareView layout, and its ids come from the share
            // library's R class rather than the app's.
            GridView grid = page.findViewById(R.id.mShareView).findViewById(com.dradenix.share.R.id.mGridView);
            // The Weibo item appears only once the pane has filled and laid out its grid, so the
            // test polls instead of checking once.
            waitFor(() -> weiboItem(grid) != null);
            weiboItem(grid).performClick();
            // The page's picture is made on an IO thread, then the Weibo share page opens.
            waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
            Intent weibo = shadowOf(page).getNextStartedActivity();
            assertEquals(WBShareActivity.class.getName(), weibo.getComponent().getClassName());
            // Running WBShareActivity through setup lets it complete the share, and the page then
            // records RESULT_OK, which the next line waits for.
            Robolectric.buildActivity(WBShareActivity.class, weibo).setup();
            waitFor(() -> shadowOf(page).getResultCode() == Activity.RESULT_OK);

            // Back from the shared page, the tips dialog closes.
            page.finish();
            // Robolectric does not pass a finished activity's result to its caller, so the page's
            // result code and Intent are handed to the host by hand, keyed by the share Intent
            // that started it.
            shadowOf(host).receiveResult(share, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
            // The dialog counts as closed once it is no longer added to the host's fragment
            // manager.
            waitFor(() -> !dialog.isAdded());
        } finally {
            // Stopped in finally so a failed assertion does not leave the port open for later
            // tests.
            server.stop();
        }
    }
}
