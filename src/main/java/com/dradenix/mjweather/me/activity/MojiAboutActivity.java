package com.dradenix.mjweather.me.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.dradenix.appupdate.SettingNoUpgradeEvent;
import com.dradenix.appupdate.SettingUpdateDialogEvent;
import com.dradenix.base.MJActivity;
import com.dradenix.tool.ToastTool;
import com.dradenix.webview.event.OptOutEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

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

    /** The account was closed: the page closes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void optOut(OptOutEvent event) {
        finish();
    }

    /** A check for a new version found none. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventUpgradeDialog(SettingNoUpgradeEvent event) {
        ToastTool.showToast(R.string.about_no_upgrade);
    }

    /** A check for a new version found one: its dialog shows here. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventUpgradeDialog(SettingUpdateDialogEvent event) {
        if (event != null && event.upgradeBaseCenter != null) {
            event.upgradeBaseCenter.showDialog(this);
        }
    }
}
