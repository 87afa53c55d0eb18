package com.dradenix.appupdate;

import android.content.pm.PackageManager;

import com.dradenix.http.upt.bean.UpdateInfoResp;
import com.dradenix.tool.log.MJLogger;

/** Hands an upgrade on offer from the config answer to its upgrade center. */
public class UpgradeManager {

    private final UpdateInfoResp updateInfo;

    public UpgradeManager(UpdateInfoResp updateInfo) {
        this.updateInfo = updateInfo;
    }

    /** Posts the dialog event of the settings page (isSetting) or of the main screen. */
    public void distribute(boolean isSetting) {
        UpgradeBaseCenter center = new UpgradeBaseCenter(updateInfo) {
        };
        center.fromSetting = isSetting;
        try {
            center.doUpgrade();
        } catch (PackageManager.NameNotFoundException e) {
            MJLogger.e("UpgradeManager", e);
        }
    }
}
