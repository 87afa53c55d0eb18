package com.dradenix.mjweather.weather.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjad.avatar.data.AvatarCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AvatarWindowManagerTest {

    @Test
    public void tapsShowTheCityCardUntilItsManualQueueLimit() {
        Application app = RuntimeEnvironment.getApplication();
        RelativeLayout page = new RelativeLayout(app);
        AreaInfo city = new AreaInfo();
        city.cityId = 4711;
        AvatarCard card = new AvatarCard();
        card.adStyle = 1;
        card.wordsContent = "Umbrella";
        card.buttonContent = "Go";
        card.manualQueueLimit = 2;
        card.endTime = System.currentTimeMillis() + 3_600_000L;

        AvatarWindowManager manager = AvatarWindowManager.getInstance();
        manager.updateWindowData(app, city, page);
        manager.setWindowAdInfo(app, city, page, card, null, false);
        assertEquals(1, page.getChildCount());
        assertFalse(manager.isPlay());

        manager.playNext();
        assertTrue(manager.isPlay());
        assertEquals(View.VISIBLE, page.getChildAt(0).getVisibility());
        manager.stop();
        assertEquals(View.GONE, page.getChildAt(0).getVisibility());
        manager.playNext();
        manager.stop();
        manager.playNext();
        assertFalse(manager.isPlay());
    }
}
