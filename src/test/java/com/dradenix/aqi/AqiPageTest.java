package com.dradenix.aqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.aqi.presenter.AqiPresenter;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** J09: the AQI page of a city from the server, and a city the server has no data for. */
@RunWith(RobolectricTestRunner.class)
public class AqiPageTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static AQIActivity open(int cityId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AQIActivity.class)
                .putExtra(AqiPresenter.KEY_CITY_ID, cityId);
        return Robolectric.buildActivity(AQIActivity.class, intent).setup().get();
    }

    @Test
    public void pageShowsRankAndStationsOfTheCity() throws Exception {
        AQIActivity activity = open(101);
        MJMultipleStatusLayout status = activity.findViewById(R.id.status_layout);
        waitFor(status::isShowContent);
        assertEquals("120/", ((TextView) activity.findViewById(R.id.tv_rank)).getText().toString());
        assertTrue(contains(activity.getWindow().getDecorView(), "River station"));
    }

    @Test
    public void cityWithoutDataShowsTheNoDataStatus() throws Exception {
        AQIActivity activity = open(9);
        MJMultipleStatusLayout status = activity.findViewById(R.id.status_layout);
        waitFor(() -> contains(status, "该地区暂无数据"));
        assertFalse(status.isShowContent());
    }

    private static boolean contains(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
