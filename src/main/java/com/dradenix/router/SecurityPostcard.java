/*
 * Like Postcard, except that launch hands the resolved Intent to SecurityDialogActivity.open,
 * which may ask first.
 */
package com.dradenix.router;

import android.content.Context;
import android.content.Intent;

/**
 * A route opened through SecurityDialogActivity.
 */
public class SecurityPostcard extends Postcard {

    SecurityPostcard(MJRouter router, String path) {
        super(router, path);
    }

    @Override
    void launch(Context context, Intent intent, int requestCode) {
        SecurityDialogActivity.open(context, intent, requestCode);
    }
}
