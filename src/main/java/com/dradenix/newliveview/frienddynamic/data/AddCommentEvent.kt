/*
 * Immutable value object holding one dynamic id, fixed at construction.
 */
package com.dradenix.newliveview.frienddynamic.data

class AddCommentEvent(val dynamicId:Long)
