// Stand-in for the Eguan analytics SDK's com.eguan.monitor.EguanMonitorAgent (not served by any
// registry). initEguan does nothing: no data leaves the app.
package com.eguan.monitor;

import android.content.Context;

public class EguanMonitorAgent {
    private static final EguanMonitorAgent INSTANCE = new EguanMonitorAgent();

    public static EguanMonitorAgent getInstance() {
        return INSTANCE;
    }

    public void initEguan(Context context, String appKey, String channel) {
    }
}
