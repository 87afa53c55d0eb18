package com.dradenix.iapi.command

import com.dradenix.api.IAPI

/** The command dialog's rules, given by the server's dynamic configuration. */
interface ICommandAPI : IAPI {
    fun updateRuleConfig(rules: Array<String>?)
}
