package com.dradenix.mjweather.weather.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AvatarRectManagerTest {

    @Test
    public void avatarCropAreaIsKeptPerImageAndReplacedOnSave() {
        AvatarRectManager manager = new AvatarRectManager(RuntimeEnvironment.getApplication());
        assertNull(manager.loadRect("md5-a"));

        assertTrue(manager.saveRect("md5-a", new AdRect(1, 2, 30, 40)));
        assertTrue(manager.saveRect("md5-a", new AdRect(5, 6, 70, 80)));
        assertTrue(manager.saveRect("md5-b", new AdRect(0, 0, 9, 9)));

        AdRect rect = manager.loadRect("md5-a");
        assertEquals(5, rect.left);
        assertEquals(6, rect.top);
        assertEquals(70, rect.right);
        assertEquals(80, rect.bottom);
        assertEquals(9, manager.loadRect("md5-b").width());
    }
}
