/*
 * Mutable result holder for a praise action; every field defaults to null, zero or false until
 * filled in.
 */
package com.dradenix.newliveview.frienddynamic.data

import android.view.View
import com.dradenix.http.snsforum.entity.FriendDynamic

class AddPraiseData {
    var dynamicId: Long? = null
    var from: Int = 0
    var friendDynamic: FriendDynamic? = null
    var view: View? = null
    var success: Boolean = false
    var message: String? = null
}
