// Stand-in for the Getui user-growth SDK's com.getui.gs.sdk.GsManager (not served by any registry).
// init does nothing: no data leaves the app.
package com.getui.gs.sdk;

import android.content.Context;

public class GsManager {
    private static final GsManager INSTANCE = new GsManager();

    public static GsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
