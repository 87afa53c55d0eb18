// Stand-in for the install-statistics SDK's com.q.Qt (not served by any registry): the main
// screen starts it with the channel and the device serial. It reports nothing.
package com.q;

import android.app.Application;

public class Qt {
    public static void init(Application application, String channelId, String serial, Object callback) {
    }
}
