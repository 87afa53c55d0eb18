package com.dradenix.share.pane

import org.json.JSONObject

/**
 * What a PaneShareView asks of its screen: to make the share's data, and the stat properties.
 */
abstract class OnPaneShareMutual {
    /** Makes the share's data, then tells the pane through PaneShareView.prepareSuccess. */
    abstract fun onPrepareShareData()

    open fun onSuccess() {}

    open fun getStatPro(): JSONObject? = null

    open fun getStatBackupPro(pro1: String): JSONObject? = null
}
