package com.dradenix.appupdate;

/** Posted when an upgrade check finds no newer version. */
public class SettingNoUpgradeEvent {
}
