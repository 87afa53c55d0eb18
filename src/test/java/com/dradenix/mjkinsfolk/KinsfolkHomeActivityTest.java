/*
 * Checks that the kinsfolk home page heads its list with the child's name from the server's
 * record, and that a nick saved on the write-info page replaces it. Each test starts with a fresh
 * area cache, a StubServer on a free port whose URL goes into the ServerAddress system property,
 * and a current city with cached weather. The server is stopped after each test. The write page is
 * built by hand and its result handed back to the home activity, and then the header row is polled
 * until the new nick appears.
 */
package com.dradenix.mjkinsfolk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjkinsfolk.model.KinsfolkBabyInfo;
import com.dradenix.mjkinsfolk.ui.KinsfolkHomeActivity;
import com.dradenix.mjkinsfolk.ui.KinsfolkInfoWriteActivity;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** Kinsfolk home: the child's record from the server heads the page, under the city's weather; saved info shows there. */
@RunWith(RobolectricTestRunner.class)
public class KinsfolkHomeActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        // Port 0 lets the server take any free port, and its real URL is read back through url()
        // on the next line.
        server = StubServer.start(0);
        // This is set before any activity is built, so requests made during setup go to this
        // server.
        System.setProperty(ServerAddress.PROPERTY, server.url());
        AreaInfo area = new AreaInfo();
        area.cityId = 101;
        area.cityName = "Harbin";
        // The home page needs a current city, and its weather is saved so the page has cached
        // weather for it.
        MJAreaManager.addAreaSetCurrent(area);
        Weather weather = new Weather();
        weather.mDetail.mCityName = "Harbin";
        weather.mDetail.mCondition.mCondition = "Sunny";
        WeatherProvider.getInstance().saveWeather(area, weather);
    }

    /**
     * Waits up to 60 seconds for the list to fill, idling the main looper between 20 ms sleeps so
     * posted results reach the adapter. It then asserts more than two items and lays the list out
     * at 1080 by 20000 px so its rows exist as children. It returns the name view of the first
     * row.
     */
    private static TextView name(RecyclerView list) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; (list.getAdapter() == null || list.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(list.getAdapter().getItemCount() > 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getChildAt(0).findViewById(R.id.tv_name);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void homeShowsTheChildOfTheRecordAndTheSavedInfo() throws Exception {
        KinsfolkHomeActivity activity = Robolectric.buildActivity(KinsfolkHomeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals("Doudou", name(list).getText().toString());

        // the child's info edited and saved, as the header opens it: the home then shows the new nick
        Intent edit = new Intent(activity, KinsfolkInfoWriteActivity.class)
                .putExtra(KinsfolkInfoWriteActivity.KEY_BABY_INFO, new KinsfolkBabyInfo("Doudou", "", 2, 1704067200000L));
        // Records the request in the shadow so receiveResult can later match it to
        // REQUEST_CODE_FOR_EDIT_BABY_INFO. Robolectric does not launch the write page, so it is
        // built from the same intent below.
        activity.startActivityForResult(edit, KinsfolkHomeActivity.REQUEST_CODE_FOR_EDIT_BABY_INFO);
        Activity write = Robolectric.buildActivity(KinsfolkInfoWriteActivity.class, edit).setup().get();
        ((EditText) write.findViewById(R.id.etNick)).setText("Mia");
        write.findViewById(R.id.tvSure).performClick();
        // The page is polled until it finishes, for at most 60 seconds, because saving may wait on
        // the server.
        for (long end = System.currentTimeMillis() + 60_000; !write.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        // Hands the write page's OK back to the home activity's onActivityResult, with no data
        // intent.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, null);
        TextView name = name(list);
        // The name view is fetched again on each pass, so a rebound or replaced first row is still
        // read.
        for (long end = System.currentTimeMillis() + 60_000; !"Mia".contentEquals(name.getText()) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            name = name(list);
        }
        assertEquals("Mia", name.getText().toString());
    }
}
