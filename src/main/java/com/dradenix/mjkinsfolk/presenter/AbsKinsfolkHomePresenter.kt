/*
 * Supplies the shared base for home-list presenters: it holds the context, a layout inflater built
 * from it, and a single data item that subclasses read when creating and binding their view
 * holders.
 */
package com.dradenix.mjkinsfolk.presenter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.MJPresenter

abstract class AbsKinsfolkHomePresenter<T : MJPresenter.ICallback, D>(private val context: Context, callback: T?) :
    MJPresenter<T>(callback) {
    protected var mData: D? = null
    protected var mLayoutInflater: LayoutInflater = LayoutInflater.from(context)
    val mContext: Context
        get() = context

    /**
     * Only stores the reference, so holders see the new value the next time they bind.
     */
    fun setData(data: D?) {
        mData = data
    }

    abstract fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
    abstract fun onBindViewHolder(holder: RecyclerView.ViewHolder)
}
