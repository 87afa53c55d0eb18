/*
 * Tests two weather page helpers. PageScrollViewModel publishes a pager scroll record only when it
 * differs from the last one. WeatherSizeHelper, added as a layout change listener, derives the
 * title bar, list and scene heights from a layout. The title bar height is held in static
 * LiveData, so tearDown clears it after each test.
 */
package com.dradenix.mjweather.weather;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dradenix.mjweather.weather.view.HomeTitleBarLayout;
import com.dradenix.mjweather.weather.viewmodel.PageScrollData;
import com.dradenix.mjweather.weather.viewmodel.PageScrollState;
import com.dradenix.mjweather.weather.viewmodel.PageScrollViewModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherPageScrollAndSizeTest {

    /** The title bar height lives as long as the process: the weather page tests that follow read it. */
    @After
    public void tearDown() {
        WeatherSizeHelper.getTitleBarHeightLiveData().setValue(null);
    }

    @Test
    public void cityPagerScrollIsPublishedOnlyWhenItChanges() {
        PageScrollViewModel model = new PageScrollViewModel();
        List<PageScrollData> seen = new ArrayList<>();
        // observeForever needs no lifecycle owner and records each value in publish order.
        model.getPageScrollLiveData().observeForever(seen::add);

        // Five calls with two repeats: the first START_DRAGGING, the SCROLL at offset 120 and the
        // IDEL with left index 1 are published. Each repeat matches the record before it and is
        // dropped, so three records arrive.
        model.setPageScrollDate(0, -1, PageScrollState.START_DRAGGING, 0);
        model.setPageScrollDate(0, -1, PageScrollState.START_DRAGGING, 0);
        model.setPageScrollDate(0, 1, PageScrollState.SCROLL, 120);
        model.setPageScrollDate(0, 1, PageScrollState.SCROLL, 120);
        model.setPageScrollDate(1, -1, PageScrollState.IDEL, 0);

        assertEquals(3, seen.size());
        assertEquals(PageScrollState.SCROLL, seen.get(1).getScrollState());
        assertEquals(1, seen.get(2).getLeftIndex());
    }

    @Test
    public void titleBarPublishesItsHeightAndTheListGetsTheRest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = activity.findViewById(android.R.id.content);
        // WeatherSizeHelper is the content frame's layout change listener, so it computes the
        // heights when the layout call below runs.
        content.addOnLayoutChangeListener(new WeatherSizeHelper());
        HomeTitleBarLayout titleBar = new HomeTitleBarLayout(activity);
        content.addView(titleBar);
        // measure(0, 0) passes UNSPECIFIED for both sides, so the title bar takes its own
        // preferred height; layout then gives the frame 1080 by 1800.
        content.measure(0, 0);
        content.layout(0, 0, 1080, 1800);

        int expectedTitle = titleBar.getMeasuredHeight();
        assertEquals(expectedTitle, WeatherSizeHelper.getTitleBarHeight());
        // The list gets what the title bar leaves of the 1800 px frame; a 150 px title bar would
        // leave 1650.
        assertEquals(1800 - expectedTitle, WeatherSizeHelper.getIndexListViewHeight());
        // The scene height is the frame height minus the tab and bottom heights, which the helper
        // itself reports.
        assertEquals(1800 - WeatherSizeHelper.getTabHeight() - WeatherSizeHelper.getBottomHeight(), WeatherSizeHelper.getSceneHeight());
    }
}
