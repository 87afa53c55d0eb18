/*
 * Describes a flipper entrance: its id, its display and link fields, and a click flag that sets
 * its sort order.
 */
package com.dradenix.mjweather.weather.data

//记录 翻牌入口 应该有一个唯一id 用于区分用户是否点过这个入口
//排序优先级按下面这样
//没点过的排前面，点过的排后面

interface FlipperEntrance : Comparable<FlipperEntrance> {

    /**
     * 翻牌中的入口id
     */
    val entranceId: Long

    /**
     * 翻牌入口名，用于显示时
     */
    val entranceName: String

    /**
     * 类型
     */
    val linkType: Int
    val linkSubType: Int
    val linkParam: String
    val sort: Int

    /*是否已经点击过*/
    var hasClicked: Boolean

    /**
     * Unclicked entrances sort before clicked ones, so [clicked, unclicked] sorts to [unclicked,
     * clicked]; equal flags return 0.
     */
    override fun compareTo(other: FlipperEntrance): Int {
        return if (hasClicked == other.hasClicked) {
            0
        } else {
            if (hasClicked) 1 else -1
        }
    }
}
