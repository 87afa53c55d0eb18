/*
 * Scans every SkinProvider found by MJServiceLoader and returns the update strategy of the first
 * one whose getSkinID equals skinID, falling back to DImageUpdateStrategy when none match or the
 * loader returns null.
 */
package com.dradenix.appwidget.core

import com.dradenix.appwidget.image.DImageUpdateStrategy
import moji.com.service_loader_lib.MJServiceLoader

class ORGUpdateStrategyFactory {
    companion object {
        fun loadUpdateStrategy(skinID: String): AWUpdateStrategy {
            val skinProviders = MJServiceLoader.getAllImpl(SkinProvider::class.java)
            skinProviders?.forEach { skin ->
                if (skin.getSkinID() == skinID) {
                    return skin.getUpdateStrategy()
                }
            }
            return DImageUpdateStrategy()
        }
    }
}
