package com.dradenix.mjweather.me.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.dradenix.base.MJActivity;

import moji.com.mjweather.R;

/** About the app: its name and version. */
public class MojiAboutActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moji_about);
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            // the app's own package is always there
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version == null ? "" : version));
    }
}
