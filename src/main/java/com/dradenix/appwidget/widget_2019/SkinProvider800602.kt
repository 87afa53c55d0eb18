/*
 * Ties skin ID ORG_8006_02 to a fresh View8006_02ViewUpdateStrategy each time a strategy is
 * requested.
 */
package com.dradenix.appwidget.widget_2019

import com.dradenix.appwidget.core.AWUpdateStrategy
import com.dradenix.appwidget.core.SkinProvider

class SkinProvider800602 : SkinProvider {
    override fun getUpdateStrategy(): AWUpdateStrategy {
        return View8006_02ViewUpdateStrategy()
    }

    override fun getSkinID(): String {
        return "ORG_8006_02"
    }
}
