package com.dradenix.appupdate.callback;

/** Told whether an upgrade check got an answer (true) or failed (false). */
public interface CheckUpgradeCallBack {
    void checkBack(boolean success);
}
