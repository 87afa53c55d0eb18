/*
 * Adapts a server entrance bean to FlipperEntrance by copying its fields once at construction;
 * hasClicked starts false until it is set.
 */
package com.dradenix.mjweather.weather.data

import com.dradenix.http.me.MeServiceEntity

class OperationFlipperEntrance(mBean: MeServiceEntity.EntranceRegionResListBean.EntranceResListBean) :
    FlipperEntrance {

    override val entranceId: Long = mBean.entrance_id.toLong()
    /**
     * A null name becomes an empty string.
     */
    override val entranceName: String = mBean.entrance_name ?: ""
    override val linkType: Int = mBean.link_type
    override val linkSubType: Int = mBean.link_sub_type
    override val linkParam: String = mBean.link_param
    override val sort: Int = mBean.sort
    override var hasClicked: Boolean = false
}
