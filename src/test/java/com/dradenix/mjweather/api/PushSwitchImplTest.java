package com.dradenix.mjweather.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dradenix.mjweather.setting.MessagePushKey;
import com.dradenix.preferences.DefaultPrefer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J25: the message push switch is kept where the settings page reads it back. */
@RunWith(RobolectricTestRunner.class)
public class PushSwitchImplTest {

    @Test
    public void switchingPushOffAndOnIsWhatSettingsReadBack() {
        PushSwitchImpl pushSwitch = new PushSwitchImpl();
        pushSwitch.pushSwitch(false);
        assertFalse(pushSwitch.pushSwitchStatus());
        assertFalse(new DefaultPrefer().getBoolean(new MessagePushKey(), true));
        pushSwitch.pushSwitch(true);
        assertTrue(pushSwitch.pushSwitchStatus());
        assertTrue(new DefaultPrefer().getBoolean(new MessagePushKey(), false));
    }
}
