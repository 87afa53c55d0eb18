package com.dradenix.preferences;

import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * The key of the ad setting's switch in DefaultPrefer: the settings screen writes it, the ad code
 * reads it (getSettingADControl).
 */
public class SettingADControlKey implements IPreferKey {

    @Override
    public String name() {
        return "ad_control_setting_switch";
    }
}
