package com.dradenix.appupdate;

/** Posted when a check started from the settings finds an upgrade: the about page shows it. */
public class SettingUpdateDialogEvent {
    public final UpgradeBaseCenter upgradeBaseCenter;

    public SettingUpdateDialogEvent(UpgradeBaseCenter upgradeBaseCenter) {
        this.upgradeBaseCenter = upgradeBaseCenter;
    }
}
