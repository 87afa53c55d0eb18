// Stand-in for the Getui user-growth SDK's com.getui.gs.ias.core.GsConfig (not served by any registry).
package com.getui.gs.ias.core;

public class GsConfig {
    private static String installChannel;
    private static boolean debugEnable;

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }
}
