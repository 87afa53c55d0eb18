/*
 * Supplies fixed metadata for one bundled widget skin as an ILocalWidget. The name, author and
 * description come from string resources through getContext, and every other value is a constant.
 */
package com.dradenix.skinshop.widget

import com.dradenix.skinshop.R
import com.dradenix.skinshop.entiy.ILocalWidget

class Widget800602 : ILocalWidget {

    override fun getSkinName(): String = getContext().getString(R.string.widget_8006_02_skin_name)

    /**
     * LocalWidgetManager compares requested IDs against this value, and getDirPathName returns the
     * same string.
     */
    override fun getSkinID(): String = "ORG_8006_02"

    override fun getAuthor(): String = getContext().getString(R.string.app_name)

    override fun getShowType(): String = "4X1,4X2,5X1,5X2"

    override fun getSkinEnginVersion(): Float = 3F

    override fun getSkinDetailInfo(): String = getContext().getString(R.string.widget_8006_02_skin_detail)

    override fun getPushedTime(): String = "2020年1月1日"

    override fun getSkinDefaultUrl(): String = "https://cdn.example/app_widget/8006/widget_8006_cover02.jpg"

    /**
     * Builds a new three-element list on every call, so callers can't change a shared instance.
     */
    override fun getDetailImages(): List<String> {
        return listOf(
                "https://cdn.example/app_widget/8006/widget_8006_0202_01.jpg",
                "https://cdn.example/app_widget/8006/widget_8006_0202_02.jpg",
                "https://cdn.example/app_widget/8006/widget_8006_0202_03.jpg"
        )
    }

    override fun getDirPathName(): String = "ORG_8006_02"

    /**
     * The width and height are returned as text, so callers must parse them before using them as
     * numbers.
     */
    override fun getSkinIconWidth(): String = "140"

    override fun getSkinIconHeight(): String = "140"

    override fun getSkinSize(): String = "1M"
}
