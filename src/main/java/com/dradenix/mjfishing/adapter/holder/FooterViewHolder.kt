/*
 * Footer row of a paged list: the FooterView shows load status, starting at status 3, and a tap on
 * it calls onLoadMore. The adapter calls bind to switch the shown status as loading goes on.
 */
package com.dradenix.mjfishing.adapter.holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.FooterView
import com.dradenix.mjfishing.R

class FooterViewHolder(itemView: View,private val onLoadMore: () -> Unit) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    init {
        itemView.findViewById<FooterView>(R.id.mFooterView).setTextColor(R.color.c_999999)
        itemView.findViewById<FooterView>(R.id.mFooterView).setTextSize(14)
        itemView.findViewById<FooterView>(R.id.mFooterView).refreshStatus(3)
        itemView.findViewById<FooterView>(R.id.mFooterView).setOnClickListener(this)
    }

    fun bind(loadStatus: Int) {
        itemView.findViewById<FooterView>(R.id.mFooterView).refreshStatus(loadStatus)
    }

    override fun onClick(v: View?) {
        // Only a tap on the FooterView itself starts loading.
        if (v == itemView.findViewById<FooterView>(R.id.mFooterView)) {
            onLoadMore()
        }
    }
}
