/*
 * Receives clicks on a skeleton ad, given the ad's id.
 */
package com.dradenix.weathersence.skeletonad

interface OnSkeletonAdBgClickListener {
    fun onClick(id: Long)
}
