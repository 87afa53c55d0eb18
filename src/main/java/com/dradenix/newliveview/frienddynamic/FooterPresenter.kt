/*
 * Supplies the list footer: it inflates a layout holding a FooterView, gives that view its message
 * resources once per holder, and on each bind passes it the stored status. refreshFooterStatus
 * only stores the new value, so the footer shows it after the adapter binds the footer row again.
 * The presenter is created with no callback.
 */
package com.dradenix.newliveview.frienddynamic

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.FooterView
import com.dradenix.base.MJPresenter
import com.dradenix.newliveview.R
import com.dradenix.newliveview.home.presenter.AbsHomePresenter

/**
 * Footer ViewHolder
 */
class FooterPresenter(context: Context) : AbsHomePresenter<MJPresenter.ICallback>(context, null) {

    /**
     * Status passed to FooterView.refreshStatus on every bind until refreshFooterStatus replaces
     * it.
     */
    private var footerStatus = 8


    fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_piclist_footer, parent, false)
        return FooterViewHolder(itemView)
    }

    /**
     * Footer的ViewHolder
     */
    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Done and no-more are given the same string, so both states show the same text.
            itemView.findViewById<FooterView>(R.id.v_footer).setDoneId(R.string.liveview_no_more_comment)
            itemView.findViewById<FooterView>(R.id.v_footer).setNoMoreId(R.string.liveview_no_more_comment)
            itemView.findViewById<FooterView>(R.id.v_footer).setNetFailedResId(R.string.network_connect_fail)
            itemView.findViewById<FooterView>(R.id.v_footer).setServerFailResId(R.string.server_exception)
        }

        fun bind() {
            // Looks the FooterView up again on each bind instead of keeping a reference from init.
            itemView.findViewById<FooterView>(R.id.v_footer).refreshStatus(footerStatus)
        }

    }

    /**
     * 刷新Footer的状态
     */
    fun refreshFooterStatus(status: Int) {
        // Does not touch any bound holder; the change appears on the next bindViewHolder.
        this.footerStatus = status
    }

    /**
     * Footer的刷新
     */
    fun bindViewHolder(holder: RecyclerView.ViewHolder) {
        (holder as FooterViewHolder).bind()
    }
}
