package com.dradenix.appwidget.hotspot;

import com.dradenix.appwidget.core.AWPrefer;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.tool.AppDelegate;

/** The custom actions users gave widget hotspots, one per size and position, in AWPrefer. */
public class AWHotspotConfig {

    private static String key(EWidgetSize size, EHotspotPosition position) {
        return "hotspot_" + size.name() + "_" + position.name();
    }

    public void saveCustomAction(EWidgetSize size, EHotspotPosition position, AWCustomAction action) {
        new AWPrefer(AppDelegate.getAppContext()).setString(key(size, position), action.mAction);
    }

    /** The saved action of the spot, null when none was saved or it is the default. */
    public AWCustomAction getCustomAction(EWidgetSize size, EHotspotPosition position) {
        if (size == null || position == null) {
            return null;
        }
        String saved = new AWPrefer(AppDelegate.getAppContext()).getString(key(size, position), null);
        AWCustomAction action = new AWCustomAction(saved);
        return action.isDefault() ? null : action;
    }
}
