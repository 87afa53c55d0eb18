/*
 * Exercises mood recording end to end against a stub server that is restarted for each test. Tests
 * drive the view models directly or tap through the mood home screen, then read results from
 * LiveData and from the activities the app starts. The process-wide needAddNewMood and
 * addMoodNeedShare flags on MoodSubmitViewModel's companion are cleared of observers and reset
 * before each test, because screens from earlier tests may still watch them. A resumed
 * MJShareBaseActivity reacts to a finished add by starting MoodShareActivity, while a paused one
 * waits until it resumes. The archive checks use MoodListViewModel to read what the server kept.
 */
package com.dradenix.mjweather.mjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.mjb.entity.MoodModifyAndPullResult;
import com.dradenix.mjweather.mjb.http.MoodEntity;
import com.dradenix.mjweather.mjb.utils.MoodUtil;
import com.dradenix.mjweather.mjb.viewmodel.MoodListViewModel;
import com.dradenix.mjweather.mjb.viewmodel.MoodSubmitViewModel;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import moji.com.mjweather.R;

import server.StubServer;

/**
 * The mood home records a mood; a recorded mood goes to the server, comes back on the home
 * list and opens the share screen; the archive keeps its day and its edits.
 */
@RunWith(RobolectricTestRunner.class)
public class MoodRecordTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        AreaCacheReset.reset();
        server = StubServer.start(0);
        System.setProperty(ServerAddress.PROPERTY, server.url());
        // Observers are dropped first, because setting the values below while old screens still
        // observe would dispatch to them.
        dropObservers(MoodSubmitViewModel.Companion.getNeedAddNewMood());
        dropObservers(MoodSubmitViewModel.Companion.getAddMoodNeedShare());
        MoodSubmitViewModel.Companion.getNeedAddNewMood().setValue(null);
        MoodSubmitViewModel.Companion.getAddMoodNeedShare().setValue(false);
    }

    /**
     * The mood flags live as long as the process, so screens an earlier test left open still observe
     * them: they would add this test's mood a second time and open its share screen from their app.
     */
    @SuppressWarnings("unchecked")
    private static <T> void dropObservers(LiveData<T> flag) throws Exception {
        // LiveData has no public way to list its observers, so its private observer map is read by
        // reflection.
        Field observers = LiveData.class.getDeclaredField("mObservers");
        observers.setAccessible(true);
        // Keys are copied out before removal, so the map is not changed while its entries are
        // being walked.
        List<Observer<? super T>> old = new ArrayList<>();
        for (Map.Entry<Observer<? super T>, ?> entry : (Iterable<Map.Entry<Observer<? super T>, ?>>) observers.get(flag)) {
            old.add(entry.getKey());
        }
        old.forEach(flag::removeObserver);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 60 seconds, idling the main looper and sleeping 20 ms on each pass. The
        // extra idle after the loop runs whatever the last successful pass queued, so follow-on UI
        // work is done before the caller asserts.
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Makes Harbin, city 101, the current area and stores weather for it; recording needs this,
     * since the 199 test shows that a mood fails locally without weather for its city.
     */
    private static void cityWithWeather() {
        AreaInfo area = new AreaInfo();
        area.cityId = 101;
        area.cityName = "Harbin";
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(area);
        Weather weather = new Weather();
        weather.mDetail.mCityName = "Harbin";
        weather.mDetail.mCondition.mCondition = "Sunny";
        weather.mDetail.mCondition.mIcon = 0;
        WeatherProvider.getInstance().saveWeather(area, weather);
    }

    /**
     * A mood for the city that cityWithWeather sets, carrying the text every assertion looks for.
     */
    private static MoodEntity newMood() {
        MoodEntity mood = new MoodEntity();
        mood.type = MoodUtil.INSTANCE.getMOOD_HAPPY_SAD();
        mood.cnt = "rain again";
        mood.address = "Harbin";
        mood.cityId = 101;
        mood.condition = "Sunny";
        return mood;
    }

    @Test
    public void aRecordedMoodIsPulledBackAndOpensTheShareScreen() throws Exception {
        cityWithWeather();
        // The resumed host is what reacts to the finished add by starting the share screen.
        ActivityController<MJShareBaseActivity> host = Robolectric.buildActivity(MJShareBaseActivity.class).setup();
        MoodSubmitViewModel model = new MoodSubmitViewModel();
        MoodEntity mood = newMood();
        MoodSubmitViewModel.Companion.getNeedAddNewMood().setValue(mood);

        model.addNewMood(mood, false);
        waitFor(() -> model.getMoodAddResult().getValue() != null);
        MoodModifyAndPullResult result = model.getMoodAddResult().getValue();
        // Code 0 for both the modify step and the pull step means the stub accepted the mood and
        // the follow-up pull succeeded.
        assertEquals(0, result.getMoodModifyResultCode());
        assertEquals(0, result.getMoodPullResultCode());
        assertEquals("rain again", result.getMoodCntWithCheck());
        waitFor(() -> model.getRequestResult().getValue() != null);
        // The first entry of the pulled home list is the mood just recorded.
        MoodEntity pulled = model.getRequestResult().getValue().getHomeMood().data.get(0);
        assertEquals(MoodUtil.INSTANCE.getMOOD_HAPPY_SAD(), pulled.type);
        assertEquals("rain again", pulled.cnt);

        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MoodShareActivity.class.getName(), started.getComponent().getClassName());
        MoodShareActivity.ShareEntity shared = (MoodShareActivity.ShareEntity) started.getSerializableExtra("SHARE_DATA");
        assertEquals("rain again", shared.getMoodContent());
        assertEquals(MoodUtil.INSTANCE.getMOOD_HAPPY_SAD(), shared.getType());
        // The share flag is cleared once the share screen has been started.
        assertEquals(Boolean.FALSE, MoodSubmitViewModel.Companion.getAddMoodNeedShare().getValue());
        host.pause().stop().destroy();

        // The share screen is started from the intent the host sent, so it reads the same
        // SHARE_DATA, and the test ends once its weather animation has a loaded composition.
        MoodShareActivity share = Robolectric.buildActivity(MoodShareActivity.class, started).setup().get();
        LottieAnimationView weatherAnimation = share.findViewById(R.id.mWeatherLottie);
        waitFor(() -> weatherAnimation.getComposition() != null);
    }

    @Test
    public void aMoodRecordedWhileTheScreenIsPausedOpensTheShareScreenOnReturn() throws Exception {
        cityWithWeather();
        // The host is paused right after setup, so the add finishes while no host is resumed.
        ActivityController<MJShareBaseActivity> host = Robolectric.buildActivity(MJShareBaseActivity.class).setup().pause();
        MoodSubmitViewModel model = new MoodSubmitViewModel();
        MoodEntity mood = newMood();
        MoodSubmitViewModel.Companion.getNeedAddNewMood().setValue(mood);

        model.addNewMood(mood, false);
        waitFor(() -> model.getMoodAddResult().getValue() != null);
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Resuming the host is what starts the deferred share screen, with the recorded text in
        // SHARE_DATA.
        host.resume();
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MoodShareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("rain again", ((MoodShareActivity.ShareEntity) started.getSerializableExtra("SHARE_DATA")).getMoodContent());
        host.pause().stop().destroy();
    }

    /**
     * Makes Beijing, city 33, the current area, opens the mood home and waits until its record
     * button is shown, so that taps can land.
     */
    private static ActivityController<MoodHomeActivity> moodHome() throws InterruptedException {
        AreaInfo area = new AreaInfo();
        area.cityId = 33;
        area.cityName = "Beijing";
        area.timestamp = String.valueOf(System.currentTimeMillis());
        MJAreaManager.addAreaSetCurrent(area);
        ActivityController<MoodHomeActivity> controller = Robolectric.buildActivity(MoodHomeActivity.class).setup();
        waitFor(controller.get().findViewById(R.id.mMoodSelectRecord)::isShown);
        return controller;
    }

    /** Records a mood with this text from the mood picker; the home card then shows it. */
    private static void record(MoodHomeActivity home, String text) throws InterruptedException {
        Fragment main = home.getSupportFragmentManager().findFragmentByTag("main_fragment");
        // A one-element array lets the lambda hand the fragment it finds back out.
        DialogFragment[] dialog = new DialogFragment[1];
        // Record answers a tap half a second after the last tap: the user taps until it opens.
        waitFor(() -> {
            home.findViewById(R.id.mMoodSelectRecord).performClick();
            dialog[0] = (DialogFragment) main.getChildFragmentManager().findFragmentByTag("TAG_RECORD_DIALOG_FRAGMENT");
            return dialog[0] != null;
        });
        ((EditText) dialog[0].requireView().findViewById(R.id.mEtMoodLetter)).setText(text);
        dialog[0].requireView().findViewById(R.id.mTvRecordFinish).performClick();
        TextView card = home.findViewById(R.id.mTvCurrentMoodLabel);
        // The helper knows the record finished once the home card is shown with this exact text.
        waitFor(() -> card.isShown() && text.equals(card.getText().toString()));
    }

    @Test
    public void theMoodHomeRecordsAMoodAndOpensTheArchive() throws Exception {
        ActivityController<MoodHomeActivity> controller = moodHome();
        MoodHomeActivity home = controller.get();
        record(home, "rain again");

        // The record flow starts the share screen first, and that intent is taken off the queue
        // here so the next started intent is the archive's.
        assertEquals(MoodShareActivity.class.getName(), nextStartedScreen().getComponent().getClassName());
        // The list icon answers a tap half a second after the last tap: the user taps until it opens.
        View archive = home.findViewById(R.id.mIvMoodList);
        Intent[] opened = new Intent[1];
        waitFor(() -> {
            // Tapping stops after the first started screen, so no second archive is queued.
            if (opened[0] == null) {
                archive.performClick();
                opened[0] = nextStartedScreen();
            }
            return opened[0] != null;
        });
        assertEquals(MoodListActivity.class.getName(), opened[0].getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void aSecondMoodShowsOnTheHomeCard() throws Exception {
        ActivityController<MoodHomeActivity> controller = moodHome();
        MoodHomeActivity home = controller.get();
        record(home, "rain again");
        // the add tab, first in the mood tabs, opens the picker again
        ((androidx.recyclerview.widget.RecyclerView) home.findViewById(R.id.mRvMoodLabels)).getChildAt(0).performClick();
        // This passes only when the card changes to the second text.
        record(home, "sun at last");
        controller.pause().stop().destroy();
    }

    /** The next screen the app started, past the system's permission requests. */
    private static Intent nextStartedScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Robolectric records a permission request as a started activity with this action, so
        // those entries are skipped.
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    private static List<MoodEntity> archive() throws InterruptedException {
        // Each call uses a fresh view model, so each read is a new request to the stub and returns
        // what the stub keeps at that moment.
        MoodListViewModel archive = new MoodListViewModel();
        archive.requestMoodArchive(true, false);
        waitFor(() -> archive.getMoodArchiveDetailResult().getValue() != null);
        return archive.getMoodArchiveDetailResult().getValue().getCntData();
    }

    @Test
    public void aNewMoodIsKeptWithItsTimeAndAnEditChangesIt() throws Exception {
        cityWithWeather();
        MoodSubmitViewModel model = new MoodSubmitViewModel();
        MoodEntity mood = newMood();
        // Sharing is off for this mood, because only the kept record matters here.
        mood.needShare = false;
        MoodSubmitViewModel.Companion.getNeedAddNewMood().setValue(mood);
        model.addNewMood(mood, false);
        waitFor(() -> model.getMoodAddResult().getValue() != null);

        List<MoodEntity> kept = archive();
        assertEquals(1, kept.size());
        MoodEntity saved = kept.get(0);
        // tm is in seconds, as the comparison with currentTimeMillis / 1000 shows; being within an
        // hour of now means the kept mood carries the time it was recorded.
        assertTrue(Math.abs(saved.tm - System.currentTimeMillis() / 1000) < 3600);

        saved.cnt = "sun at last";
        // Edits the copy read from the archive, so the edit carries the kept id and time.
        model.changeMood(saved);
        waitFor(() -> model.getMoodModifyResult().getValue() != null);
        List<MoodEntity> edited = archive();
        // There is still one entry with the same id and time, so the edit replaced the text and
        // did not add a mood.
        assertEquals(1, edited.size());
        assertEquals(saved.id, edited.get(0).id);
        assertEquals("sun at last", edited.get(0).cnt);
        assertEquals(saved.tm, edited.get(0).tm);
    }

    @Test
    public void editingAMoodsTextSavesItAndReturnsToTheViewMode() throws Exception {
        cityWithWeather();
        MoodEntity mood = newMood();
        mood.id = "m1";
        mood.tm = 1765843200L;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoodDetailActivity.class)
                .putExtra("MOOD_DETAIL", mood).putExtra("MOOD_POSITION", 2);
        ActivityController<MoodDetailActivity> controller = Robolectric.buildActivity(MoodDetailActivity.class, intent).setup();
        MoodDetailActivity detail = controller.get();
        TextView content = detail.findViewById(R.id.mTvDetailMoodContent);
        EditText editor = detail.findViewById(R.id.mEtDetailMoodContent);
        MJTitleBar title = detail.findViewById(R.id.mMoodDetailTitle);
        assertEquals("rain again", content.getText().toString());

        // The edit icon switches the screen to edit mode: the editor shows and the title bar's
        // single action is a text button.
        detail.findViewById(R.id.mIvMoodEdit).performClick();
        assertEquals(View.VISIBLE, editor.getVisibility());
        assertEquals(1, title.getActionCount());
        assertTrue(title.getAction(0) instanceof TextView);
        editor.setText("sun at last");
        title.getAction(0).performClick();

        // Saving is asynchronous, so the test waits for the editor to hide before checking view
        // mode: new text shown, edit icon back, and the action an image again.
        waitFor(() -> editor.getVisibility() == View.GONE);
        assertEquals("sun at last", content.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mIvMoodEdit).getVisibility());
        assertEquals(1, title.getActionCount());
        assertTrue(title.getAction(0) instanceof ImageView);
        // The share flag lives on for the process: a screen left open would take the next share.
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutWeatherForTheCityTheMoodFailsLocallyWith199() {
        MoodSubmitViewModel model = new MoodSubmitViewModel();
        model.addNewMood(newMood(), false);
        // There is no waitFor because the 199 result is already set when the call returns.
        assertEquals(199, model.getMoodAddResult().getValue().getMoodModifyResultCode());
    }

    @Test
    public void retryingWithNoPendingMoodReports199ForBothSteps() {
        MoodSubmitViewModel model = new MoodSubmitViewModel();
        // setUp left needAddNewMood null, and the retry reports 199 for both steps, already set
        // when the call returns.
        model.reAddNewMood();
        MoodModifyAndPullResult result = model.getMoodAddResult().getValue();
        assertEquals(199, result.getMoodModifyResultCode());
        assertEquals(199, result.getMoodPullResultCode());
    }
}
