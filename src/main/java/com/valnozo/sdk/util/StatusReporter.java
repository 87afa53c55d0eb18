package com.valnozo.sdk.util;

import com.valnozo.sdk.log.Logger;

/**
 * Status of a pushed message (10000 shown, 900xx not shown and why), keyed by its
 * cid|appid|taskid|messageid. The push service that collects them is not part of the app, so they
 * go to the log.
 */
public final class StatusReporter {
    private StatusReporter() {
    }

    public static void report(String extra, String code) {
        Logger.info("GuardAD_Status", extra + ":" + code);
    }
}
