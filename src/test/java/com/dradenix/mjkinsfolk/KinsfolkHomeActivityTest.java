package com.dradenix.mjkinsfolk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjkinsfolk.ui.KinsfolkHomeActivity;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** J43 kinsfolk home: the child's record from the server heads the page. */
@RunWith(RobolectricTestRunner.class)
public class KinsfolkHomeActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        AreaInfo area = new AreaInfo();
        area.cityId = 101;
        area.cityName = "Harbin";
        MJAreaManager.addAreaSetCurrent(area);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void homeShowsTheChildOfTheRecord() throws Exception {
        KinsfolkHomeActivity activity = Robolectric.buildActivity(KinsfolkHomeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(list.getAdapter().getItemCount() > 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        TextView name = list.getChildAt(0).findViewById(R.id.tv_name);
        assertEquals("Doudou", name.getText().toString());
    }
}
