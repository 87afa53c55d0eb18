/*
 * Mutable result holder pairing a success flag and coordinates with a nullable parent-child
 * protobuf record.
 */
package com.dradenix.mjkinsfolk.model

import com.dradenix.mpc.parent.child.vo.pb.MojiParentChild

class KinsfolkDataResult {
    var success: Boolean = false
    var lat: Double? = 0.0
    var lon: Double? = 0.0
    var isLocateLatLon: Boolean = false
    var data: MojiParentChild.ParentChild? = null
}
