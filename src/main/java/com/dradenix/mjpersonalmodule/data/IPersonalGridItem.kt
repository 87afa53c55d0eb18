package com.dradenix.mjpersonalmodule.data

import android.view.View

/**
 * 我关注页面item对象接口
 */
interface IPersonalGridItem {
    /**
     * id值，可用来标识不同类型
     */
    val id: Int

    /**
     * 中间icon图片
     */
    val iconUrl: String

    /**
     * 名称
     */
    val title: String

    /**
     * 名称下方描述文字
     */
    val subTitle: String

    /**
     * 是否显示限免标签
     */
    val isLimit: Boolean

    /**
     * 是否在有效季节
     */
    val isSeason: Boolean

    /**
     * 是否显示小红点
     */
    val showBadge: Boolean

    /**
     * 点击事件
     */
    fun openPage(view: View)
}
