package com.dradenix.push;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen the push SDK may open to bring the app's process up; it closes at once.
 */
public class MJPushServiceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
