/*
 * Plus-panel entry backed by a bundled drawable resource. Its icon is wrapped in an
 * MJStateDrawable, and opening it just runs the supplied lambda.
 */
package com.dradenix.mjpluspanel.data

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.dradenix.tool.drawable.MJStateDrawable

data class LocalPlusPanelItem(override val name: String,
                              @DrawableRes
                              val iconRes: Int,
                              val openPageAction: () -> Unit) : IPlusPanelItem {

    override fun loadIcon(iconView: ImageView) {
        iconView.setImageDrawable(MJStateDrawable(iconRes, 0))
    }

    override fun openPage() {
        openPageAction()
    }
}
