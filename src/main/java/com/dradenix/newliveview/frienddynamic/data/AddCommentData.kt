/*
 * Mutable holder for the outcome of an add-comment request; each field stays null or false until
 * set.
 */
package com.dradenix.newliveview.frienddynamic.data

import com.dradenix.http.snsforum.LiveViewCommentImpl
import com.dradenix.http.snsforum.entity.AddDynamicCommentResult

class AddCommentData {
    var oldComment: LiveViewCommentImpl<*>? = null
    var commentResult: AddDynamicCommentResult? = null
    var success  = false
    var message: String? = null
}
