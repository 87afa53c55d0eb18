package com.dradenix.appupdate

/** Whether an upgrade dialog is on screen, so other pop-ups of the main screen wait. */
object AppUpdateDialogManager {
    private var showing = false

    fun isShowEventUpgradeDialog(): Boolean = showing

    fun setShowEventUpgradeDialog(show: Boolean) {
        showing = show
    }
}
