/*
 * Decides at start-up whether to show the tutorial screen or, when it is not shown, whether to
 * send the user to the first-run add-area screen. One shared instance holds a UserGuidePrefence.
 * The tutorial opens only while the global CommonData.NEED_TUTORIAL flag is set and the preference
 * says a newer tutorial version has not been shown. Opening it clears the flag, so later calls in
 * the same process take the area check instead.
 */
package com.dradenix.novice.tutorial;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.novice.data.CommonData;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.SilentCityManager;

import java.util.List;

public class NoviceTutorialManager {
    private UserGuidePrefence userGuidePrefence = new UserGuidePrefence();

    private void startAddAreaFirstRun(Activity activity) {
        // The screen is addressed by class name rather than by class reference. Its result reaches
        // the caller under request code 112, the same code TutorialActivity uses for this screen.
        ComponentName componentName = new ComponentName(activity, "com.garvenia.area.AddAreaFirstRunActivity");
        Intent addAreaIntent = new Intent();
        addAreaIntent.putExtra("is_first_run", SilentCityManager.instance().getFirstRun());
        addAreaIntent.setComponent(componentName);
        activity.startActivityForResult(addAreaIntent, 112);
    }

    /**
     * 如果城市被清空,弹出跳转
     */
    private void launchAddAreaIfNoAreas(Activity activity) {
        // Only a first run is handled. On later runs an empty area list is left alone.
        if (SilentCityManager.instance().getFirstRun()) {
            List<AreaInfo> list = MJAreaManager.getAllAreas();
            if (list == null || list.isEmpty()) {
                // Any request SilentCityManager has in progress is cancelled before the user is
                // asked to pick a city by hand.
                SilentCityManager.instance().cancelRequest();
                startAddAreaFirstRun(activity);
                MJLogger.d("TutorialActivity", "intentToMainActivity: ******");
            }
        }
    }

    public static NoviceTutorialManager getInstance() {
        return NoviceTutorialHolder.instance;
    }

    private NoviceTutorialManager() {
    }

    public static class NoviceTutorialHolder {
        /**
         * Created when the holder class is first loaded, that is on the first getInstance call;
         * JVM class initialisation makes this single creation thread-safe.
         */
        private static final NoviceTutorialManager instance = new NoviceTutorialManager();
    }

    /**
     * 可传参是否需要显示广告进入引导
     */
    public void enterTutorialActivity(Activity activity, int requestCode, boolean isNeedShowAd) {
        if (CommonData.NEED_TUTORIAL && isNeedShow()) {
            Intent intent = new Intent(activity, TutorialActivity.class);
            intent.putExtra("is_need_show_ad", isNeedShowAd);
            activity.startActivityForResult(intent, requestCode);
            // Cleared only after the launch, so a second call in the same process skips the
            // tutorial and goes to the area check.
            CommonData.NEED_TUTORIAL = false;
        } else {
            launchAddAreaIfNoAreas(activity);
        }
    }

    public boolean isNeedShow() {
        // For example, TUTORIAL_VERSION 3 against a stored 2 counts as new, while a stored 3 does
        // not.
        boolean isNewVersion = CommonData.TUTORIAL_VERSION > userGuidePrefence.getTutorialVersionCode();
        // Both conditions must hold. A showed flag that is still true blocks the tutorial even
        // when the version is newer.
        return !userGuidePrefence.getShowedTutorial() && isNewVersion;
    }

}
