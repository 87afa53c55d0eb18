/*
 * Tests the weather page's card pieces one at a time under Robolectric, with a bare Activity in
 * each test supplying the context. The fifteen-day and hourly adapters get hand-made forecast
 * lists and are bound directly through onCreateViewHolder and onBindViewHolder, with no
 * RecyclerView. The other tests check how the middle ad slot hides and reports a close, the
 * card-control cache keyed by city, the gap SideItemDecoration adds between rows, and a tap on a
 * low-end feed row. Only the CacheViewControlManager test touches shared state, and it clears that
 * state first.
 */
package com.dradenix.mjweather.weather.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.entity.FeedExpand;
import com.dradenix.http.fdsapi.entity.ZakerBaseFeed;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweather.weather.control.CacheViewControlManager;
import com.dradenix.mjweather.weather.control.LowEndFeedHomeAdapter;
import com.dradenix.mjweather.weather.control.WeatherMiddleAdViewControl;
import com.dradenix.mjweather.weather.entity.WeatherAdCard;
import com.dradenix.tool.DeviceTool;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.ForecastHourList;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** Cards of a city's weather page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeatherCardsTest {

    /**
     * Builds one daily forecast at the given time with fixed temperatures of 4 and -7; only the
     * time and the two condition texts differ between calls, because the test reads only the date
     * label and the condition text.
     */
    private static ForecastDayList.ForecastDay day(long time, String dayText, String nightText) {
        ForecastDayList.ForecastDay d = new ForecastDayList.ForecastDay();
        d.mPredictDate = time;
        d.mConditionDay = dayText;
        d.mConditionNight = nightText;
        d.mTemperatureHigh = 4;
        d.mTemperatureLow = -7;
        return d;
    }

    @Test
    public void fifteenDaysNameTheDaysAroundToday() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        long now = System.currentTimeMillis();
        List<ForecastDayList.ForecastDay> days = new ArrayList<>();
        // Three days around the current time (one day before, now and one day after) are expected
        // to be labelled Yesterday, Today and Tomorrow, in that order.
        days.add(day(now - DateUtils.DAY_IN_MILLIS, "Sunny", "Sunny"));
        days.add(day(now, "Sunny", "Cloudy"));
        days.add(day(now + DateUtils.DAY_IN_MILLIS, "Rain", "Rain"));
        Day15Adapter adapter = new Day15Adapter(new ArrayList<>());
        // The two extra times fall one hour before and one hour after now, so now lies between
        // them; the adapter starts empty and this call alone fills it, which is why the count is
        // three.
        adapter.setWeatherDate(days, TimeZone.getDefault(), now - DateUtils.HOUR_IN_MILLIS, now + DateUtils.HOUR_IN_MILLIS);
        assertEquals(3, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(activity);
        String[] labels = {"Yesterday", "Today", "Tomorrow"};
        // When day and night conditions match, a single text is expected; when they differ, as on
        // the middle day, the two are expected joined as "Sunny to Cloudy".
        String[] texts = {"Sunny", "Sunny to Cloudy", "Rain"};
        for (int i = 0; i < 3; i++) {
            // Each position gets a fresh holder of the adapter's own view type, so no bound state
            // carries over from one row to the next.
            Day15Adapter.Day15Holder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            // Only the ending is checked, because the date part before the space depends on the
            // clock.
            assertTrue(holder.dateView.getText().toString().endsWith(" " + labels[i]));
            assertEquals(texts[i], holder.descView.getText().toString());
        }
    }

    @Test
    public void hourRowsTurnTheWindIconToTheWindDirection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ForecastHourList hours = new ForecastHourList();
        // The three wind direction strings pair by index with the rotations below: the first with
        // 0 degrees, the second with 135 and the third with 315.
        String[] directions = {"\u5317\u98ce", "\u4e1c\u5357\u98ce", "\u897f\u5317\u98ce"};
        for (String direction : directions) {
            ForecastHourList.ForecastHour hour = new ForecastHourList.ForecastHour();
            hour.mPredictTime = System.currentTimeMillis();
            hour.mTemperature = -2;
            hour.mWindDir = direction;
            hours.mForecastHour.add(hour);
        }
        Hour24Adapter adapter = new Hour24Adapter(new ArrayList<>());
        // The list and the time zone are the arguments that matter here; both trailing values are
        // passed as 0.
        adapter.setWeatherData(hours, TimeZone.getDefault(), 0, 0);
        FrameLayout parent = new FrameLayout(activity);
        float[] degrees = {0, 135, 315};
        for (int i = 0; i < 3; i++) {
            Hour24Adapter.Hour24Holder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            // The temperature text must end with the same trailing character in every hour,
            // whatever the wind direction.
            assertTrue(holder.temperatureView.getText().toString().endsWith("\u00b0"));
            // The rotation is compared with a tolerance of 0.01 degrees because getRotation
            // returns a float.
            assertEquals(degrees[i], holder.itemView.findViewById(moji.com.mjweather.R.id.wind_icon).getRotation(), 0.01f);
        }
    }

    @Test
    public void closedAdSlotHidesAndTellsTheListItsRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // createView is called before binding, so the returned view is the one whose visibility
        // the later calls change.
        WeatherMiddleAdViewControl control = new WeatherMiddleAdViewControl(activity);
        View view = control.createView();
        WeatherAdCard card = new WeatherAdCard();
        card.adPosition = AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE;
        Map<AdCommonInterface.AdPosition, FeedAdView> ready = new HashMap<>();
        ready.put(card.adPosition, new FeedAdView(activity));
        // The slot is told it sits at list position 4; that is the number the close listener is
        // expected to receive.
        control.setViewPosition(4);
        control.onBindViewData(ready, card, new AreaInfo());
        final int[] closed = {-1};
        // The one-element array lets the lambda record the reported position; -1 means nothing has
        // been reported yet.
        control.setOnAdCloseListener(position -> closed[0] = position);

        // Showing the slot passes no gone type, so null must be accepted when the visible flag is
        // true.
        control.setViewVisibility(null, true);
        assertEquals(View.VISIBLE, view.getVisibility());
        // An ordinary hide makes the view GONE but must not call the close listener.
        control.setViewVisibility(MojiAdGoneType.GONE_WITH_NORMAL, false);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(-1, closed[0]);
        // Only a close by click reports the row, and it reports the position set earlier.
        control.setViewVisibility(MojiAdGoneType.GONE_WITH_CLICK_CLOSE, false);
        assertEquals(4, closed[0]);
    }

    @Test
    public void aCityNotYetBoundGetsItsOwnCardControl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager is reached through getInstance, so destroy runs first to drop any controls
        // cached by earlier tests in the same run.
        CacheViewControlManager.getInstance().destroy();
        CacheViewControlManager manager = CacheViewControlManager.getInstance();
        AreaInfo beijing = new AreaInfo();
        beijing.cityId = 33;
        AreaInfo shanghai = new AreaInfo();
        shanghai.cityId = 340;
        // Only the first city is recorded as bound, at index 0; the second city has no binding.
        manager.updateBindingState(beijing, 0);
        Object beijingCard = manager.getWeatherViewControl(activity, beijing, CacheViewControlManager.ControlType.FLIPPER);
        // An unbound city must not be handed the bound city's control object.
        assertNotSame(beijingCard, manager.getWeatherViewControl(activity, shanghai, CacheViewControlManager.ControlType.FLIPPER));
        // Asking again for the bound city returns an equal control, so each city reuses its
        // control.
        assertEquals(beijingCard, manager.getWeatherViewControl(activity, beijing, CacheViewControlManager.ControlType.FLIPPER));
    }

    @Test
    public void aVerticalListKeepsItsRowsOneThinDividerApart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The decoration is added before the adapter is set and before layout, so its offsets
        // apply from the first layout pass.
        list.addItemDecoration(new SideItemDecoration(activity, SideItemDecoration.VERTICAL));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(activity);
                // Each row is fixed at 100 px in a list 1920 px tall, so all three rows fit and
                // are laid out together.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // Measure and layout are called by hand with exact sizes because the list is never
        // attached to a window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getChildCount());
        // The space between the bottom of the first row and the top of the second must equal 3 dp
        // in pixels, the gap the decoration puts between vertical rows.
        assertEquals(DeviceTool.dp2px(3), list.getChildAt(1).getTop() - list.getChildAt(0).getBottom());
    }

    @Test
    public void lowEndFeedWithoutItsOutsideLinkIgnoresATap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZakerBaseFeed feed = new ZakerBaseFeed();
        feed.feed_title = "Cold front tonight";
        feed.feedExpand = new FeedExpand();
        // Only the title and wapType 2 are set on the feed; with just these, a tap is expected to
        // start no activity.
        feed.feedExpand.wapType = 2;
        ArrayList<ZakerBaseFeed> feeds = new ArrayList<>();
        feeds.add(feed);
        LowEndFeedHomeAdapter adapter = new LowEndFeedHomeAdapter(activity);
        adapter.setData(feeds);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        // performClick runs the row's click handler synchronously, so the queue of started
        // activities can be read straight after.
        holder.itemView.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
