package com.dradenix.requestcore.enc

import com.dradenix.requestcore.entity.MJBaseRespRc

/**
 * The key server's answer to EncRequest: the key id (tp) and when it expires (exTime, in
 * milliseconds, as text).
 */
class EncData : MJBaseRespRc() {
    var tp: String? = null
    var exTime: String? = null
}
