/*
 * Tests the weather correction prompt end to end. The model is registered through its lifecycle
 * helper and fetched from APIManager. Cached weather for city 101 is saved with its confirm flag
 * set, then showBottomFeed shows a PopupWindow anchored on the activity's decor view. Tapping
 * tv_correct_confirm_wrong must start WeatherNewCorrectActivity, and a second showBottomFeed call
 * must not open another popup.
 */
package com.dradenix.mjweathercorrect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.dradenix.api.APILifeCycle;
import com.dradenix.api.APIManager;
import com.dradenix.areamanagement.AreaCacheReset;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.sfc.forecast.ShortDataResp;
import com.dradenix.iapi.correct.IWeatherCorrectModel;
import com.dradenix.mjweathercorrect.impl.IWeaterCorrectModeLifeCycleHelper;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A city whose weather asks for confirmation offers the correction prompt, at most once a week. */
@RunWith(RobolectricTestRunner.class)
public class IWeatherCorrectModelImplTest {

    @Test
    public void thePromptOpensTheCorrectionPageAndWaitsAWeekBeforeShowingAgain() throws Exception {
        // The area caches are reset first so that cities saved by other tests do not change what
        // city 101 reads.
        AreaCacheReset.reset();
        APILifeCycle lifeCycle = new IWeaterCorrectModeLifeCycleHelper();
        // onSubCreate is what makes the model available; the getLocal that follows is asserted
        // non-null to catch a missing registration.
        lifeCycle.onSubCreate();
        IWeatherCorrectModel model = APIManager.getLocal(IWeatherCorrectModel.class);
        assertNotNull(model);

        AreaInfo area = new AreaInfo();
        area.cityId = 101;
        Weather weather = new Weather();
        weather.mDetail.mCondition.mCondition = "Sunny";
        weather.mDetail.mShortData = new ShortDataResp.RadarData();
        weather.mDetail.mShortData.confirmInfo = new ShortDataResp.ConfirmInfo();
        // isConfirm set to 1 is the flag under test; the condition text only fills in the cached
        // weather.
        weather.mDetail.mShortData.confirmInfo.isConfirm = 1;
        WeatherProvider.getInstance().saveWeather(area, weather);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = activity.getWindow().getDecorView();
        model.showBottomFeed(anchor, 101, false);
        // Idling the main looper runs the work that showBottomFeed posted, so the popup exists
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        PopupWindow prompt = shadowOf(app).getLatestPopupWindow();
        assertNotNull(prompt);
        prompt.getContentView().findViewById(R.id.tv_correct_confirm_wrong).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The activity is matched by its class name as a string, so renaming that page breaks this
        // assertion.
        assertEquals("com.dradenix.mjweathercorrect.ui.WeatherNewCorrectActivity", started.getComponent().getClassName());

        model.showBottomFeed(anchor, 101, false);
        // Within the same week the second call shows nothing new, so the latest popup is still the
        // first one.
        assertSame(prompt, shadowOf(app).getLatestPopupWindow());
    }
}
