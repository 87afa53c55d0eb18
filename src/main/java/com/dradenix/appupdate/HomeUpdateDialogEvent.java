package com.dradenix.appupdate;

/** Posted when an automatic check finds an upgrade: the main screen shows its dialog. */
public class HomeUpdateDialogEvent {
    public final UpgradeBaseCenter upgradeBaseCenter;

    public HomeUpdateDialogEvent(UpgradeBaseCenter upgradeBaseCenter) {
        this.upgradeBaseCenter = upgradeBaseCenter;
    }
}
