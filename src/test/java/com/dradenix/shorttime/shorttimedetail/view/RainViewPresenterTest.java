/*
 * Feeds RainViewPresenter.updateData one ShortMarkResp at a time and reads the text of the view it
 * returns by id. The presenter's current point is HERE. A response for HERE with error code 0
 * shows its data, and one for another point shows a loading message. A non-zero code shows the
 * server's message or, when that is empty, a local string.
 */
package com.dradenix.shorttime.shorttimedetail.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.shorttime.R;
import com.dradenix.shorttime.shorttimedetail.weather.ShortMarkError;
import com.dradenix.shorttime.shorttimedetail.weather.ShortMarkResp;
import com.dradenix.shorttime.shorttimedetail.weather.ShortRainShowType;
import com.dradenix.tool.AppDelegate;
import com.mapbox.mapboxsdk.geometry.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The short-time map's pop-up: which view and words a point's rain answer gets. */
@RunWith(RobolectricTestRunner.class)
public class RainViewPresenterTest {

    private static final LatLng HERE = new LatLng(39.9, 116.4);
    private Application app;
    private RainViewPresenter presenter;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The presenter is built with null below; the application set here is what AppDelegate
        // hands to code that asks it for a context.
        AppDelegate.setAppContext(app);
        presenter = new RainViewPresenter(null);
        presenter.setCurrentLatLng(HERE);
    }

    /**
     * Rain flag 1, and 24 percent values rising as i / 24.0 from 0 to 23/24; for example, i = 12
     * gives 0.5.
     */
    private static ShortDataResp.RadarData rain() {
        ShortDataResp.RadarData data = new ShortDataResp.RadarData();
        data.rain = 1;
        data.content = "Rain in 20 minutes";
        data.tips = ", take an umbrella";
        data.percent = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            data.percent.add(new ShortDataResp.Percent(i / 24.0));
        }
        return data;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void rainShowsTheCurveUnlessFoldedAndAnotherPointWaitsAsLoading() {
        View pop = presenter.updateData(new ShortMarkResp(rain(), HERE, false, new ShortMarkError(0, ""), ShortRainShowType.SHORT_RAIN_DEFAULT));
        // Content and tips are joined with no separator, so the leading comma in tips supplies the
        // punctuation.
        assertEquals("Rain in 20 minutes, take an umbrella", text(pop, R.id.tv_short_pop_content));

        View folded = presenter.updateData(new ShortMarkResp(rain(), HERE, false, new ShortMarkError(0, ""), ShortRainShowType.SHORT_RAIN_FOLD));
        assertEquals(app.getString(R.string.click_see_rain), text(folded, R.id.tv_short_msg));

        // Only the point differs from the first call, and it does not match the current point set
        // in setUp.
        View elsewhere = presenter.updateData(new ShortMarkResp(rain(), new LatLng(31.2, 121.5), false, new ShortMarkError(0, ""), ShortRainShowType.SHORT_RAIN_DEFAULT));
        // The expected text is a hard-coded literal, not a resource.
        assertEquals("加载中…", text(elsewhere, R.id.tv_short_msg));
    }

    @Test
    public void anErrorShowsTheServersWordsOrElseTheLocalOnes() {
        View withWords = presenter.updateData(new ShortMarkResp(null, HERE, false, new ShortMarkError(602, "Radar down"), ShortRainShowType.SHORT_RAIN_DEFAULT));
        assertEquals("Radar down", text(withWords, R.id.tv_short_msg));
        // Rain data is present, yet the non-zero code wins over it.
        View without = presenter.updateData(new ShortMarkResp(rain(), HERE, false, new ShortMarkError(603, ""), ShortRainShowType.SHORT_RAIN_DEFAULT));
        assertEquals(app.getString(R.string.not_know_short_weather), text(without, R.id.tv_short_msg));
    }
}
