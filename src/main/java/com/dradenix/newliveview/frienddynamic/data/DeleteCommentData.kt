/*
 * Mutable delete-comment result; both ids default to 0 and success to false.
 */
package com.dradenix.newliveview.frienddynamic.data

class DeleteCommentData {
    var success: Boolean = false
    var message: String = ""
    var commentId: Long = 0
    var replyId: Long = 0

}
