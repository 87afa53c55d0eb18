// Stand-in for the Cheetah mini-game SDK's entry, com.cmcm.cmgame.CmGameSdk: only the members the
// app calls. It keeps the app info it is given and runs no games.
package com.cmcm.cmgame;

import android.app.Application;

import com.cmcm.cmgame.gamedata.CmGameAppInfo;

public final class CmGameSdk {
    private static CmGameAppInfo appInfo;

    private CmGameSdk() {
    }

    public static void initCmGameSdk(Application application, CmGameAppInfo info, Object imageLoader, boolean debug) {
        appInfo = info;
    }

    public static CmGameAppInfo getAppInfo() {
        return appInfo;
    }

    public static String getVersion() {
        return "stand-in";
    }
}
