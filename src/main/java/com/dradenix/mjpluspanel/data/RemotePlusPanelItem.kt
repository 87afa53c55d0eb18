/*
 * Plus-panel entry described by server data. Its icon is loaded from a URL with Picasso. Opening
 * it hands the link type, subtype and parameter to EventJumpTool, then records a click statistic
 * keyed by the item id.
 */
package com.dradenix.mjpluspanel.data

import android.widget.ImageView
import com.dradenix.mjpluspanel.R
import com.dradenix.share.EventJumpTool
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.drawable.MJStateDrawable
import com.dradenix.tool.drawable.MJStateImageViewTarget
import com.squareup.picasso.Picasso

data class RemotePlusPanelItem(val id: Int,
                               override val name: String,
                               val iconUrl: String?,
                               val linkType: Int,
                               val linkSubType: Int,
                               val linkParam: String?) : IPlusPanelItem {

    override fun loadIcon(iconView: ImageView) {
        // A null or empty URL skips the network and shows the bundled default icon.
        if (iconUrl == null || iconUrl.isEmpty()) {
            iconView.setImageDrawable(MJStateDrawable(R.drawable.plus_panel_icon_default, 0))
        } else {
            // The default icon is shown while the image loads and again if the download fails.
            Picasso.get().load(iconUrl)
                    .placeholder(R.drawable.plus_panel_icon_default)
                    .error(R.drawable.plus_panel_icon_default)
                    .into(MJStateImageViewTarget(iconView, 0))
        }
    }

    override fun openPage() {
        EventJumpTool.processJump(linkType, linkSubType, linkParam)
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_ENTRANCE_CK, id.toString())
    }
}
