/*
 * Carries a success flag that defaults to false and an optional message that defaults to empty.
 */
package com.dradenix.mjkinsfolk.model

class UpdateInfoResult {
    var success: Boolean = false
    var message: String? = ""
}
