/*
 * Drives the sign screen against a local stub server that is started fresh for each test. Each
 * test builds the activity for sign id 9 and polls the main looper until the pages, which load
 * asynchronously, show up. It then checks the screen's texts, the drawn row of stars, or the
 * picker dialog. The area cache is cleared and the server address is published in a system
 * property before any activity exists, so the app's requests reach this test's server.
 */
package com.dradenix.zodiac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.viewpager.CeilViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** A sign's reading from the server: today's fortunes and the week's curves; another sign picked. */
@RunWith(RobolectricTestRunner.class)
public class ZodiacActivityTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Clears the area manager's static cache, which would otherwise carry cities over from an
        // earlier test in the same process.
        com.dradenix.areamanagement.AreaCacheReset.reset();
        // Port 0 lets the server take any free port, and url() then carries that port.
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls for up to 60 seconds. Each pass moves the main looper's clock on by 50 ms but sleeps
     * only 20 ms, so delayed posts run sooner than in real time while background threads still get
     * time to post. If the condition still fails at the end, the last assertTrue fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Gathers each TextView's text depth-first, one per line. A view that is neither a TextView
     * nor a ViewGroup adds nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Finds the first StarView depth-first that is visible itself; a parent's visibility is not
     * checked. Null means no stars are shown yet.
     */
    private static View starsIn(View view) {
        if (view instanceof com.dradenix.StarView && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = starsIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Native graphics make draw() produce real pixels, and the fixed screen size and density keep
     * the star widths the same on every run.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aFortunesFiveStarsShowWhole() throws Exception {
        ZodiacActivity activity = Robolectric.buildActivity(ZodiacActivity.class, new Intent().putExtra("zodiac_id", 9)).setup().get();
        CeilViewPager pager = activity.findViewById(R.id.mViewPager);
        // Three attached pages are awaited before page 0's fragment view is read.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 3);
        View today = ((ZodiacPagerAdapter) pager.getAdapter()).getItem(0).getView();
        // A width of 0 means the stars are not laid out yet, and the bitmap could not be created.
        waitFor(() -> starsIn(today) != null && starsIn(today).getWidth() > 0);
        View stars = starsIn(today);
        Bitmap drawn = Bitmap.createBitmap(stars.getWidth(), stars.getHeight(), Bitmap.Config.ARGB_8888);
        stars.draw(new Canvas(drawn));
        // the stars across the middle row: five, the last as wide as the first
        java.util.List<Integer> widths = new java.util.ArrayList<>();
        // x runs one past the last column so that a run touching the right edge is still closed.
        // For example, alphas 0,1,1,0,1 with width 5 add run 2 at x=3 and run 1 at x=5.
        for (int x = 0, run = 0; x <= drawn.getWidth(); x++) {
            if (x < drawn.getWidth() && Color.alpha(drawn.getPixel(x, drawn.getHeight() / 2)) > 0) {
                run++;
            } else if (run > 0) {
                widths.add(run);
                run = 0;
            }
        }
        assertEquals(5, widths.size());
        // Both values unbox and are compared as doubles with a delta of 1, so the fifth star may
        // be one pixel wider or narrower than the first.
        assertEquals(widths.get(0), widths.get(4), 1);
    }

    @Test
    public void showsTheSignsReadingForTodayAndTheWeek() throws Exception {
        Intent intent = new Intent().putExtra("zodiac_id", 9);
        ZodiacActivity activity = Robolectric.buildActivity(ZodiacActivity.class, intent).setup().get();
        MJMultipleStatusLayout status = activity.findViewById(R.id.mStatusView);
        // The status layout switches to content once the reading has loaded, and only then are the
        // name and dates read.
        waitFor(status::isShowContent);
        assertEquals("Capricorn", ((TextView) activity.findViewById(R.id.mZodiacCNView)).getText().toString());
        assertEquals("12.22-1.19", ((TextView) activity.findViewById(R.id.mZodiacDate)).getText().toString());

        CeilViewPager pager = activity.findViewById(R.id.mViewPager);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 3);
        View today = ((ZodiacPagerAdapter) pager.getAdapter()).getItem(0).getView();
        waitFor(() -> texts(today).contains("A steady day for Capricorn."));
        assertTrue(texts(today).contains("Overall: take it one step at a time."));
        // Page 2 is the week page; its list is polled below until its adapter holds five rows.
        RecyclerView week = ((ZodiacPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.mRecyclerView);
        // four curves and the source line
        waitFor(() -> week.getAdapter().getItemCount() == 5);

        // switch, then Aquarius in the picker's grid: its reading replaces Capricorn's
        activity.findViewById(R.id.mSwitchView).performClick();
        // Runs the click's fragment transaction so the picker is in the fragment manager;
        // findFirst().get() throws if it is not there.
        shadowOf(Looper.getMainLooper()).idle();
        ZodiacSelectFragment picker = (ZodiacSelectFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ZodiacSelectFragment).findFirst().get();
        RecyclerView signs = picker.getView().findViewById(R.id.mRecyclerView);
        // The holder for position 1 exists only once the grid has bound and laid out that row.
        waitFor(() -> signs.findViewHolderForAdapterPosition(1) != null);
        signs.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> "Aquarius".contentEquals(((TextView) activity.findViewById(R.id.mZodiacCNView)).getText()));
    }

    @Test
    public void thePickerClosedWithBackLeavesTheScreen() throws Exception {
        ZodiacActivity activity = Robolectric.buildActivity(ZodiacActivity.class, new Intent().putExtra("zodiac_id", 9)).setup().get();
        MJMultipleStatusLayout status = activity.findViewById(R.id.mStatusView);
        waitFor(status::isShowContent);
        activity.findViewById(R.id.mSwitchView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ZodiacSelectFragment picker = (ZodiacSelectFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ZodiacSelectFragment).findFirst().get();
        // getDialog() can be null until the fragment's lifecycle has run.
        waitFor(() -> picker.getDialog() != null && picker.getDialog().isShowing());

        // back cancels the dialog
        picker.getDialog().cancel();
        // Cancelling has to remove the fragment itself, not just hide its dialog, and the earlier
        // sign must stay.
        waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ZodiacSelectFragment));
        assertEquals("Capricorn", ((TextView) activity.findViewById(R.id.mZodiacCNView)).getText().toString());
    }
}
