package com.dradenix.novice.preference;

import android.content.Context;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

/**
 * What the user has been shown and agreed to: the tutorial and its version, the guides, the
 * user agreement.
 */
public class UserGuidePrefence extends BasePreferences {

    private enum KeyConstant implements IPreferKey {
        CLICKED_PROTOCAL,
        COLLECTION_GUIDE,
        NEAR_LIVE_GUIDE_SHOWED,
        SHOWED_TUTORIAL,
        TUTORIAL_VERSION_CODE,
        DOWNLOAD_TUTORIAL_APP
    }

    public UserGuidePrefence() {
        super(AppDelegate.getAppContext());
    }

    @Override
    public String getPreferenceName() {
        return "user_guide_prefer";
    }

    @Override
    public int getFileMode() {
        return Context.MODE_PRIVATE;
    }

    /** Whether the user has agreed to the user agreement. */
    public boolean getClickedProtocal() {
        return getBoolean(KeyConstant.CLICKED_PROTOCAL, false);
    }

    /** Whether the collection guide has been shown. */
    public boolean getCollectionGuide() {
        return getBoolean(KeyConstant.COLLECTION_GUIDE, false);
    }

    public boolean isTabNewLiveNearLiveGuideShowed() {
        return getBoolean(KeyConstant.NEAR_LIVE_GUIDE_SHOWED, false);
    }

    public void saveTabNewLiveNearLiveGuideShowed() {
        setBoolean(KeyConstant.NEAR_LIVE_GUIDE_SHOWED, true);
    }

    public boolean getShowedTutorial() {
        return getBoolean(KeyConstant.SHOWED_TUTORIAL, false);
    }

    public void setShowedTutorial(boolean showed) {
        setBoolean(KeyConstant.SHOWED_TUTORIAL, showed);
    }

    public int getTutorialVersionCode() {
        return getInt(KeyConstant.TUTORIAL_VERSION_CODE, 0);
    }

    public void setTutorialVersionCode(int versionCode) {
        setInt(KeyConstant.TUTORIAL_VERSION_CODE, versionCode);
    }

    /** The app the tutorial offered to download, "" for none. */
    public void setDownloadTutorialApp(String app) {
        setString(KeyConstant.DOWNLOAD_TUTORIAL_APP, app);
    }
}
