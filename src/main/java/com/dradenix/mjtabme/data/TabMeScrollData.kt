/*
 * Holds scroll offsets in a single shared, mutable, process-wide object.
 */
package com.dradenix.mjtabme.data

object TabMeScrollData {
    var scrollY = 0
    var oldScrollY = 0
}
