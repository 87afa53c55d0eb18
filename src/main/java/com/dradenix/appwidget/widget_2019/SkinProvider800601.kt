package com.dradenix.appwidget.widget_2019

import com.dradenix.appwidget.core.AWUpdateStrategy
import com.dradenix.appwidget.core.SkinProvider

/**
 * Binds skin ID "ORG_8006_01" to the 01 update strategy.
 */
class SkinProvider800601 : SkinProvider {
    override fun getUpdateStrategy(): AWUpdateStrategy {
        return View8006_01ViewUpdateStrategy()
    }

    override fun getSkinID(): String {
        return "ORG_8006_01"
    }
}
