package com.dradenix.skywatchers.home.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.FooterView
import com.dradenix.newliveview.R

/**
 * The footer row of the sky watchers' lists: shows a FooterView state (1 loading, 2 failed,
 * 3 more, 4 no more).
 */
class SkyWatchersViewFooterHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val footerView: FooterView = view.findViewById(R.id.v_footer)

    fun bind(status: Int) {
        footerView.refreshStatus(status)
    }
}
