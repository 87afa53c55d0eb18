/*
 * Contract for a plus-panel entry: a name, icon loading into a view, and an open action.
 */
package com.dradenix.mjpluspanel.data

import android.widget.ImageView

interface IPlusPanelItem {

    val name: String

    fun loadIcon(iconView: ImageView)

    fun openPage()
}
