package com.dradenix.mjweather;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost run under Robolectric (its built-in shadow keeps tabs in a list
 * of its own and gives no TabWidget to a tab host inside a fragment), so the main screen's tab bar
 * holds its tabs as on a phone. Named in robolectric.properties.
 */
public class RealTabHostShadow {

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
