package com.dradenix.appwidget;

import android.content.Context;

import com.dradenix.appwidget.core.ELayer;
import com.dradenix.appwidget.core.MJWidgetManager;

/**
 * What the app's screens tell the home-screen widgets: redraw with the new weather or language,
 * load the chosen skin again, or redraw the background the user picked. Each queues the update on
 * the widget manager's pool for every size in use.
 */
public class MainThreadSkinUpdate {

    public void sendUpdateBroadcast(Context context) {
        if (context != null) {
            MJWidgetManager.getInstance().update(context.getApplicationContext(), ELayer.ALL);
        }
    }

    public void sendReLoadSkinBroadcast(Context context) {
        if (context != null) {
            MJWidgetManager.getInstance().changeSkin(context.getApplicationContext());
        }
    }

    public void sendUpdateBackgroundBroadcast(Context context) {
        if (context != null) {
            MJWidgetManager.getInstance().update(context.getApplicationContext(), ELayer.BACKGROUND);
        }
    }
}
