package com.dradenix.mjweather.assshop.voice;

import android.app.Activity;
import android.content.Intent;

import com.dradenix.mjweather.assshop.activity.AssistShopActivity;

/**
 * The assistant settings' "switch avatar" page: the avatar shop's list, opened from the settings.
 */
public class AssistShopSettingSubActivity extends AssistShopActivity {

    public static void openSetting(Activity activity) {
        activity.startActivity(new Intent(activity, AssistShopSettingSubActivity.class));
    }
}
