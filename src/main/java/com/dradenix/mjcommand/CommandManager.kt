/*
 * Process-wide singleton holding a mutable, nullable array of config strings.
 */
package com.dradenix.mjcommand

object CommandManager {

    var config: Array<String>? = null

}
