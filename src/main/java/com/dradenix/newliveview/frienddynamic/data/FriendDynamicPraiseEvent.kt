/*
 * Immutable value object carrying one dynamic id, set at construction.
 */
package com.dradenix.newliveview.frienddynamic.data

class FriendDynamicPraiseEvent(val dynamicId:Long)
