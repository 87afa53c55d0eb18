package com.dradenix.mjcommand

import com.dradenix.api.APILifeCycle
import com.dradenix.api.APIManager
import com.dradenix.bus.Bus
import com.dradenix.iapi.command.ICommandAPI

/**
 * The command module's place in the service pool: offers ICommandAPI, which takes the command
 * rules of the server's configuration and checks the copied text when the app comes to the front.
 */
class CommandAPILifeCycle : APILifeCycle {

    private var commandAPI: CommandAPIImpl? = null

    override fun onSubCreate() {
        val api = CommandAPIImpl()
        commandAPI = api
        APIManager.register(ICommandAPI::class.java, api)
        Bus.getInstance().register(api)
    }

    override fun onSubDestroy() {
        APIManager.unRegister(ICommandAPI::class.java)
        Bus.getInstance().unRegister(commandAPI)
        commandAPI = null
        CommandManager.config = null
    }
}
