/*
 * Provides the loading footer row for the kinsfolk home list and lets the owner change its state
 * later. The holder sets up the FooterView once, when it is created, and stores it in the
 * presenter. refreshFootStatus passes status changes to that stored view, and binding does
 * nothing.
 */
package com.dradenix.mjkinsfolk.presenter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.FooterView
import com.dradenix.base.MJPresenter
import com.dradenix.mjkinsfolk.R
import com.dradenix.tool.DeviceTool

class HomeFooterPresenter(context: Context) :
    AbsKinsfolkHomePresenter<MJPresenter.ICallback, Any>(context, null) {
    /**
     * The most recently created holder sets this. It stays null until onCreateViewHolder has run,
     * so refreshFootStatus calls made before then do nothing.
     */
    private var footerView: FooterView? = null

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return FooterViewHolder(mLayoutInflater.inflate(R.layout.kinsfolk_home_rv_item_footer, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder) {
    }

    fun refreshFootStatus(status: Int) {
        footerView?.refreshStatus(status)
    }


    inner class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        init {
            footerView = itemView.findViewById<View>(R.id.v_footer) as FooterView
            footerView!!.showArrow(false)
            footerView!!.setTextColor(R.color.c_999999)
            footerView!!.setTextSize(14)
            footerView!!.setDoneId(R.string.pull_up_loading_more)
            footerView!!.setNoMoreId(R.string.kinsfolk_feed_no_more)
            footerView!!.refreshStatus(1)
            footerView!!.setFooterHeight(DeviceTool.dp2px(80F))
        }
    }
}
