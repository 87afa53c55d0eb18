package com.dradenix.mjcommand

import com.dradenix.api.APILifeCycle

/**
 * The command module's place in the service pool. It registers no API of its own: the command
 * configs are set on CommandManager.config and the dialog is reached by its route "command/dialog".
 */
class CommandAPILifeCycle : APILifeCycle {

    override fun onSubCreate() {}

    override fun onSubDestroy() {
        CommandManager.config = null
    }
}
