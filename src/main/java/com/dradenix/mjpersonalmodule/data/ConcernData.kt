/*
 * Pairs an optional concern info with a timestamp as one value.
 */
package com.dradenix.mjpersonalmodule.data

import com.dradenix.mpc.personal.vo.pb.MojiConcern

data class ConcernData(
    val concernInfo: MojiConcern.ConcernInfo?,
    val timestamp: Long
)
