/*
 * Looks up bundled widget skins by ID among the ILocalWidget implementations that MJServiceLoader
 * returns.
 */
package com.dradenix.skinshop.widget

import com.dradenix.skinshop.entiy.ILocalWidget
import moji.com.service_loader_lib.MJServiceLoader

/**
 * 查询本地的仓库
 */
class LocalWidgetManager {

    /**
     * Filled once, when the manager is built. A null skinId never matches, because getSkinID is
     * non-null.
     */
    private val widgets: Set<ILocalWidget>

    init {
        widgets = MJServiceLoader.getAllImpl(ILocalWidget::class.java)
    }

    /**
     * 是否包含本地的小组件
     *
     * @param skinId 皮肤ID
     */
    fun isLocalSkin(skinId: String?) = widgets.any { skinId == it.getSkinID() }

    /**
     * 查找本地仓库的小组件
     *
     * @param skinId 皮肤ID
     */
    fun findLocalSkin(skinId: String?): ILocalWidget? = widgets.find { skinId == it.getSkinID() }
}
