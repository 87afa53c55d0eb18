/*
 * Robolectric tests that run the lot-drawing screen and its result page against a local stub
 * server. Each test points ServerAddress at a fresh StubServer and clears the day's draw state in
 * DrawLotsPrefer. It then builds DrawLotsActivity and waits until the server's lots are stored
 * (hash lots-v1). Next it taps the lot tube and inspects the result activity that was started.
 * Server answers arrive off the main thread, so the tests idle the main looper by hand while
 * polling. Sleeps before taps and after each test keep clear of the app-wide 500 ms click gate.
 */
package com.dradenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.entity.DrawLotsPrefer;
import com.dradenix.entity.Lot;
import com.dradenix.http.sch.DailyDetailEntity;
import com.dradenix.mjluck.R;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.share.activity.WBShareActivity;
import com.dradenix.view.PlumbTextView;
import com.dradenix.viewmodels.DrawLotsViewModel;
import com.dradenix.zodiac.entity.CONSTELLATION;
import com.dradenix.zodiac.entity.ConstellationEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Drawing a lot from the server's lots, and its result page. */
@RunWith(RobolectricTestRunner.class)
public class DrawLotsTest {

    /**
     * A new server for each test, so no test sees another test's responses.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        com.dradenix.areamanagement.AreaCacheReset.reset();
        // The server's URL goes into the system property named by ServerAddress.PROPERTY before
        // any activity is built.
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        // the draw state lives in the process's preferences: start each test as a new day's user
        DrawLotsPrefer.getInstance().setLastDrawLotsTime(0);
        // A zero first-share time means no share has been made yet today; the result page's chance
        // hint depends on this.
        DrawLotsPrefer.getInstance().setFirstShareTime(0);
    }

    @After
    public void stopServer() throws InterruptedException {
        server.stop();
        // leaves the shared click window closed for the tests that run after this one
        Thread.sleep(600);
    }

    /**
     * Polls for up to 60 s, idling the main looper each round so posted callbacks and LiveData
     * updates run. The final assert turns a timeout into a failure rather than a hang.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Taps the lot tube; a tap counts only 500 ms after the app's last one (Utils.canClick). */
    private static void draw(DrawLotsActivity activity) throws InterruptedException {
        // 600 ms clears the 500 ms gate with margin, whatever the last tap was.
        Thread.sleep(600);
        activity.findViewById(R.id.lottie_shake_cartoon).performClick();
    }

    /**
     * The full first draw: the lots load, one chance is shown, a tap opens the result with a lot
     * and spends the chance, and the result page shows that lot with its share row and hint.
     */
    @Test
    public void drawingOpensTheResultWithALotAndUsesTheChance() throws Exception {
        DrawLotsActivity activity = Robolectric.buildActivity(DrawLotsActivity.class).setup().get();
        // The stored lots hash becomes lots-v1 only once the stub server's lots are saved, so the
        // draw has something to pick from.
        waitFor(() -> "lots-v1".equals(DrawLotsPrefer.getInstance().getLotsMd5()));
        assertEquals(1, DrawLotsPrefer.getInstance().getChanceCount());
        // the lot tube to tap and the shake text show
        LottieAnimationView cartoon = activity.findViewById(R.id.lottie_shake_cartoon);
        LottieAnimationView shakeText = activity.findViewById(R.id.lottie_shake_text);
        // Lottie compositions load asynchronously, so sizes are checked only after both have
        // loaded.
        waitFor(() -> cartoon.getComposition() != null && shakeText.getComposition() != null);
        assertTrue(cartoon.isShown() && cartoon.getWidth() > 0 && cartoon.getHeight() > 0);
        assertTrue(shakeText.isShown() && shakeText.getWidth() > 0 && shakeText.getHeight() > 0);

        draw(activity);
        // Six seconds of looper time lets the delayed work posted by the tap run before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrawLotsResultActivity.class.getName(), started.getComponent().getClassName());
        Lot lot = (Lot) started.getSerializableExtra(DrawLotsResultActivity.INTENT_RESULT_KEY);
        assertNotNull(lot);
        // The draw used the day's only chance, taking the count from 1 to 0.
        assertEquals(0, DrawLotsPrefer.getInstance().getChanceCount());

        DrawLotsResultActivity result = Robolectric.buildActivity(DrawLotsResultActivity.class, started).setup().get();
        // Once the window has focus, one of the short and full layouts is in use; isShort picks
        // the matching view ids for every later lookup.
        result.onWindowFocusChanged(true);
        boolean isShort = result.findViewById(R.id.lay_main_short).getVisibility() == android.view.View.VISIBLE;
        assertEquals(lot.article, ((PlumbTextView) result.findViewById(isShort ? R.id.tv_lot_short : R.id.tv_lot)).getText());
        assertEquals(lot.summary, ((TextView) result.findViewById(isShort ? R.id.tv_summary_short : R.id.tv_summary)).getText().toString());
        // The share buttons are siblings under the parent of the WeChat-friend button. The first
        // child of each holds its label, and the labels are checked in order.
        ViewGroup share = (ViewGroup) ((ViewGroup) result.findViewById(isShort ? R.id.llay_share_wx_friend_short : R.id.llay_share_wx_friend)).getParent();
        String[] words = {"WeChat", "Moments", "QQ", "Weibo"};
        for (int i = 0; i < words.length; i++) {
            assertEquals(words[i], ((TextView) ((ViewGroup) share.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        assertEquals("Draw again", ((TextView) result.findViewById(isShort ? R.id.btn_draw_lots_short : R.id.btn_draw_lots)).getText().toString());
        // no share yet today: the hint above "Draw again" tells that a share gives one more chance
        TextView chanceHint = result.findViewById(isShort ? R.id.tv_share_get_chance_hint_short : R.id.tv_share_get_chance_hint);
        // The hint may get its height only after layout, so the test waits for it before reading
        // the text.
        waitFor(() -> chanceHint.isShown() && chanceHint.getHeight() > 0);
        assertEquals(result.getString(R.string.share_get_chance), chanceHint.getText().toString());
    }

    /**
     * The result page must hold an accelerometer listener only while resumed. A sensor is added to
     * the shadow SensorManager first so the page has one to register with.
     */
    @Test
    public void theResultPageHearsShakesOnlyWhileInFront() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Lot lot = new Lot();
        lot.article = "Rain";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawLotsResultActivity.class).putExtra(DrawLotsResultActivity.INTENT_RESULT_KEY, lot);
        ActivityController<DrawLotsResultActivity> result = Robolectric.buildActivity(DrawLotsResultActivity.class, intent).setup();
        // Exactly one listener is registered after setup; pause removes it, resume adds it back,
        // and the final pause and destroy leave none.
        assertEquals(1, shadowOf(sensors).getListeners().size());

        result.pause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        result.resume();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        result.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /**
     * With no chance left and a draw already made today, a tap opens nothing and the toast points
     * to sharing.
     */
    @Test
    public void withNoChanceLeftTheDrawIsRefused() throws Exception {
        DrawLotsActivity activity = Robolectric.buildActivity(DrawLotsActivity.class).setup().get();
        waitFor(() -> "lots-v1".equals(DrawLotsPrefer.getInstance().getLotsMd5()));
        DrawLotsPrefer.getInstance().setChanceCount(0);
        // Setting the last draw to now keeps this from counting as a new day's first draw.
        DrawLotsPrefer.getInstance().setLastDrawLotsTime(System.currentTimeMillis());

        draw(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.share_get_chance), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checks that the zodiac strip and the day's almanac under the lots load and show the expected
     * text.
     */
    @Test
    public void theSignsOfTheDayShowUnderTheLots() throws Exception {
        // no one signed in with a sign of their own: the list goes to the sign of today's date
        com.dradenix.account.data.AccountProvider.getInstance().logout();
        DrawLotsActivity activity = Robolectric.buildActivity(DrawLotsActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView signs = activity.findViewById(R.id.fragment_draw_lots_zodiac)
                .findViewById(com.dradenix.zodiac.R.id.mRecyclerView);
        // the twelve signs and the trailing link to the zodiac page
        waitFor(() -> signs.getAdapter() != null && signs.getAdapter().getItemCount() == 13);
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.zodiac_container).getVisibility());
        // the list is scrolled to the sign of today's date, which shows whole
        String sign = java.util.Arrays.stream(CONSTELLATION.values()).filter(c -> c.id == ConstellationEntity.getZodiacPos()).findFirst().get().zodiac;
        // Only laid-out children are checked, so this passes once the scroll brings that sign
        // fully within the list's width.
        waitFor(() -> java.util.stream.IntStream.range(0, signs.getChildCount()).mapToObj(signs::getChildAt).anyMatch(item -> item.getLeft() >= 0 && item.getRight() <= signs.getWidth()
                && item.findViewById(com.dradenix.zodiac.R.id.mNameView) != null && sign.contentEquals(((TextView) item.findViewById(com.dradenix.zodiac.R.id.mNameView)).getText())));

        // the almanac of the day the page asks for shows under them
        TextView date = activity.findViewById(R.id.tv_date);
        waitFor(() -> date.getText().length() > 0);
        java.util.Calendar today = java.util.Calendar.getInstance();
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(today.getTime()), date.getText().toString());
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the week-name array from
        // 0 to 6.
        assertEquals(activity.getResources().getStringArray(R.array.day_week_format1)[today.get(java.util.Calendar.DAY_OF_WEEK) - 1],
                ((TextView) activity.findViewById(R.id.tv_week)).getText().toString());
        int[] views = {R.id.tv_lunar_date, R.id.tv_full_lunar_date, R.id.tv_suitable_1, R.id.tv_suitable_2, R.id.tv_suitable_3,
                R.id.tv_suitable_4, R.id.tv_bogey_1, R.id.tv_bogey_2, R.id.tv_bogey_3, R.id.tv_bogey_4};
        // The texts the stub server's almanac yields for the day; both lunar views carry the same
        // string.
        String[] texts = {"Month 11 Day 9", "Month 11 Day 9", "Travel", "Marry", "Move", "Build", "Dig", "Sail", "Sue", "Burn"};
        for (int i = 0; i < views.length; i++) {
            assertEquals(texts[i], ((TextView) activity.findViewById(views[i])).getText().toString());
        }
        assertTrue(activity.findViewById(R.id.layout_calendar).isShown());
        // a day that suits five things shows the first four
        DrawLotsViewModel model = ViewModelProviders.of(activity).get(DrawLotsViewModel.class);
        DailyDetailEntity day = model.getLiveDataLunarCalendar().getValue();
        // Appending a fifth suitable item and republishing leaves Build in the fourth view,
        // showing that items past four are not shown.
        day.calendar.suitable += " Trade";
        model.getLiveDataLunarCalendar().setValue(day);
        assertEquals("Build", ((TextView) activity.findViewById(R.id.tv_suitable_4)).getText().toString());
    }

    @Test
    public void lotsNumberedFromOneAreDrawn() throws Exception {
        DrawLotsActivity activity = Robolectric.buildActivity(DrawLotsActivity.class).setup().get();
        waitFor(() -> "lots-v1".equals(DrawLotsPrefer.getInstance().getLotsMd5()));
        // Replaces the lots with a set whose only lot has id 1, so the started result must carry
        // id 1.
        ViewModelProviders.of(activity).get(DrawLotsViewModel.class).getLiveDataLots().setValue("{\"rc\":{\"c\":0},\"types\":[{\"type_name\":"
                + "\"Nice lot\",\"type_pic\":\"\",\"summary\":[\"Fair\"],\"lots\":[{\"id\":1,\"article\":\"Rain\",\"explain\":\"Wait\"}]}]}");
        draw(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, ((Lot) started.getSerializableExtra(DrawLotsResultActivity.INTENT_RESULT_KEY)).id);
    }

    @Test
    public void sharingOnWeiboGivesAChanceAndDrawAgainDrawsANewLot() throws Exception {
        // A package named com.sina.weibo makes the Weibo client look installed, so tapping Weibo
        // share leads to WBShareActivity.
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        DrawLotsActivity activity = Robolectric.buildActivity(DrawLotsActivity.class).setup().get();
        waitFor(() -> "lots-v1".equals(DrawLotsPrefer.getInstance().getLotsMd5()));
        draw(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(0, DrawLotsPrefer.getInstance().getChanceCount());
        DrawLotsResultActivity result = Robolectric.buildActivity(DrawLotsResultActivity.class, started).setup().get();
        result.onWindowFocusChanged(true);
        boolean isShort = result.findViewById(R.id.lay_main_short).getVisibility() == View.VISIBLE;

        // the page's buttons take a tap 500 ms after the last one (Utils.canClick)
        Thread.sleep(600);
        result.findViewById(isShort ? R.id.llay_share_sina_short : R.id.llay_share_sina).performClick();
        // the share picture is composed on an IO thread, then the Weibo share page opens
        waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
        Intent share = shadowOf(result).getNextStartedActivity();
        assertEquals(WBShareActivity.class.getName(), share.getComponent().getClassName());
        // Building the share page lets the share complete. The wait then sees the chance back at
        // 1, the share row hidden and the shake prompt shown.
        Robolectric.buildActivity(WBShareActivity.class, share).setup();
        waitFor(() -> DrawLotsPrefer.getInstance().getChanceCount() == 1
                && result.findViewById(isShort ? R.id.lay_share_short : R.id.lay_share).getVisibility() == View.GONE
                && result.findViewById(isShort ? R.id.lay_click_shake_short : R.id.lay_click_shake).getVisibility() == View.VISIBLE);
        // back from the share page the window has the focus again; the day's chance is earned, so the hint is gone
        result.onWindowFocusChanged(true);
        boolean shortNow = result.findViewById(R.id.lay_main_short).getVisibility() == View.VISIBLE;
        assertEquals(View.GONE, result.findViewById(shortNow ? R.id.tv_share_get_chance_hint_short : R.id.tv_share_get_chance_hint).getVisibility());

        // Waits out the click gate again after the share tap.
        Thread.sleep(600);
        result.findViewById(isShort ? R.id.btn_draw_lots_short : R.id.btn_draw_lots).performClick();
        assertTrue(result.isFinishing());
        // Draw again finishes the page with DRAW_ACTION. The result is handed to the drawing
        // activity by hand because these separately built activities do not pass results to each
        // other.
        assertEquals(DrawLotsResultActivity.DRAW_ACTION, shadowOf(result).getResultCode());
        shadowOf(activity).receiveResult(started, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrawLotsResultActivity.class.getName(), again.getComponent().getClassName());
        assertNotNull(again.getSerializableExtra(DrawLotsResultActivity.INTENT_RESULT_KEY));
        // The second draw spends the chance earned by sharing, leaving 0.
        assertEquals(0, DrawLotsPrefer.getInstance().getChanceCount());
    }
}
