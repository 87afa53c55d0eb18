/*
 * Shows a nested rankings list inside one row; the inner adapter is created lazily and attached
 * once in init. update forwards only non-empty lists, so SnowRankAdapter.update always has a first
 * element to read, and null or empty input leaves the rows already shown.
 */
package com.dradenix.snow.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.snow.bean.SnowRecordInfo
import com.dradenix.snow.R

class SnowRankHolder(val view: View) : RecyclerView.ViewHolder(view) {
    private val mAdapter: SnowRankAdapter by lazy { SnowRankAdapter(view.context) }

    companion object {
        /** The views the holder binds. */
        val propertyRefs = intArrayOf(R.id.mRecyclerView)
    }

    init {
        val mRecyclerView = view.findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.adapter = mAdapter
    }


    fun update(ranks: List<SnowRecordInfo.RanksBean>?) {
        if (!ranks.isNullOrEmpty()) {
            mAdapter.update(ranks)
        }
    }
}
