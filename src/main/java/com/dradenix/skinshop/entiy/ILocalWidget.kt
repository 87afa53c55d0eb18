/*
 * Declares the metadata that a bundled widget skin supplies, such as its name, ID, author, sizes,
 * engine version, description, images, directory and icon size. Only getContext has a body, so an
 * implementation can read string resources without keeping a Context of its own.
 */
package com.dradenix.skinshop.entiy

import android.content.Context
import com.dradenix.tool.AppDelegate

/**
 * 小组件接入层
 */
interface ILocalWidget {

    /**
     * Returns the application-wide context from AppDelegate rather than any activity context.
     */
    fun getContext(): Context = AppDelegate.getAppContext()

    /**
     * 皮肤的应用名
     */
    fun getSkinName(): String

    /**
     * 皮肤的 id 号
     */
    fun getSkinID(): String

    /**
     * 作者名称
     */
    fun getAuthor(): String

    /**
     * 可显示的尺寸，组合用逗号分割
     */
    fun getShowType(): String

    /**
     * 引用的引擎的版本
     */
    fun getSkinEnginVersion(): Float

    /**
     * 详细的皮肤介绍
     */
    fun getSkinDetailInfo(): String

    /**
     * 推送的时间
     */
    fun getPushedTime(): String


    /**
     * 默认的封面图 url
     */
    fun getSkinDefaultUrl(): String

    /**
     * 皮肤的预览图集合的 url
     */
    fun getDetailImages(): List<String>

    /**
     * 皮肤放置的目录名字
     */
    fun getDirPathName(): String

    /**
     * 皮肤图标的宽度
     */
    fun getSkinIconWidth(): String

    /**
     * 皮肤图标的高度
     */
    fun getSkinIconHeight(): String

    /**
     * 皮肤的大小
     */
    fun getSkinSize(): String

}
