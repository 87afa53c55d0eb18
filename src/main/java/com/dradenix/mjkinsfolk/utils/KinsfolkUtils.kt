/*
 * Builds link urls that carry the signed-in user's identifiers.
 */
package com.dradenix.mjkinsfolk.utils

import com.dradenix.account.data.AccountProvider
import com.dradenix.common.MJProperty

class KinsfolkUtils {
    companion object {
        /**
         * 在url后追加ouid参数
         */
        fun createKinsfolkUrl(url: String): String {
            // Joins with a literal &, so the input url needs an existing query string.
            return url + "&ouid=${AccountProvider.getInstance().snsId}-${MJProperty.getUid()}-1"
        }
    }
}
