/*
 * Opens CityWaterFallActivity and CategoryWaterFallActivity against a fresh StubServer per test.
 * It checks that each ViewPager page loads its own pictures, the tabs are labelled, a picture
 * starts PictureDetailActivity, and a praise asks for sign-in before it counts. shownList reaches
 * the current page's RecyclerView through mFragmentMap, keyed by pager position. texts flattens
 * the TextViews under a view into lines.
 */
package com.dradenix.newliveview.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.newliveview.picture.PictureAdapter;
import com.dradenix.paraiseview.WaterFallPraiseView;
import com.dradenix.requestcore.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** Waterfall lists: a city's hot and new pictures; a picture opens its detail, a praise counts. */
@RunWith(RobolectricTestRunner.class)
public class WaterFallActivityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() throws InterruptedException {
        AccountProvider.getInstance().logout();
        server.stop();
        Thread.sleep(600);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static PictureAdapter shownList(AbsWaterFallActivity activity) {
        // Returns null while the current page's fragment has no view yet; the waitFor conditions
        // test for null before reading data.
        View page = activity.mFragmentMap.get(activity.mViewPager.getCurrentItem()).getView();
        return page == null ? null : (PictureAdapter) ((RecyclerView) page.findViewById(R.id.rv)).getAdapter();
    }

    /**
     * Depth-first over children in order, each TextView adding its text and a newline. Other leaf
     * views add nothing, so two tabs read "Hot\nNew\n".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void aCitysHotAndNewPicturesOpenTheirDetail() throws Exception {
        // A long id 101, for the city.
        Intent intent = new Intent().putExtra(AbsWaterFallActivity.KEY_ID, 101L);
        CityWaterFallActivity activity = Robolectric.buildActivity(CityWaterFallActivity.class, intent).setup().get();
        waitFor(() -> shownList(activity) != null && shownList(activity).getData() != null && shownList(activity).getData().size() == 2);
        assertEquals(5001, shownList(activity).getData().get(0).id);
        // the tabs name the two pages
        assertEquals("Hot\nNew\n", texts(activity.findViewById(R.id.v_indicator)));

        // Switching to page 1 loads that page's own list; it holds one picture, 5101.
        activity.mViewPager.setCurrentItem(1);
        waitFor(() -> shownList(activity) != null && shownList(activity).getData() != null && shownList(activity).getData().size() == 1);
        assertEquals(5101, shownList(activity).getData().get(0).id);

        // Waits past the click throttle before clicking the row's root.
        Thread.sleep(600);
        RecyclerView list = activity.mFragmentMap.get(1).getView().findViewById(R.id.rv);
        list.getChildAt(0).findViewById(R.id.root).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void aPraiseInTheListNeedsSignInThenCounts() throws Exception {
        // A long id 5, for the category.
        Intent intent = new Intent().putExtra(AbsWaterFallActivity.KEY_ID, 5L);
        CategoryWaterFallActivity activity = Robolectric.buildActivity(CategoryWaterFallActivity.class, intent).setup().get();
        waitFor(() -> shownList(activity) != null && shownList(activity).getData() != null && shownList(activity).getData().size() == 1);
        RecyclerView list = activity.mFragmentMap.get(0).getView().findViewById(R.id.rv);
        WaterFallPraiseView praise = list.getChildAt(0).findViewById(R.id.view_praise);

        Thread.sleep(600);
        // Not signed in: the count stays at 12 and LoginActivity is started instead.
        praise.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, shownList(activity).getData().get(0).praise_num);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertTrue(login.getComponent().getClassName().endsWith("LoginActivity"));

        UserInfo user = new UserInfo();
        user.sns_id = "9001";
        AccountProvider.getInstance().login(user);
        Thread.sleep(600);
        praise.performClick();
        // After sign-in the same view's tap raises 12 to 13, sets is_praise, and starts no
        // activity.
        waitFor(() -> shownList(activity).getData().get(0).praise_num == 13);
        assertTrue(shownList(activity).getData().get(0).is_praise);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
