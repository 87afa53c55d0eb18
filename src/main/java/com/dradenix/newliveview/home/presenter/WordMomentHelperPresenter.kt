/*
 * Supplies a home-list adapter with view holders for a moment title row and a paging footer, and
 * keeps the footer view and a title position that the adapter reads back. Creating a title holder
 * fires a display statistics event once per presenter. Creating a footer holder stores its
 * FooterView in the presenter, so refreshFootStatus only takes effect once a footer holder exists,
 * and then it targets the newest one. The title position starts at -1; either setter writes it,
 * and it is read either raw or with a fallback.
 */
package com.dradenix.newliveview.home.presenter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.FooterView
import com.dradenix.base.MJPresenter
import com.dradenix.newliveview.R
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool

class WordMomentHelperPresenter(context: Context) : AbsHomePresenter<MJPresenter.ICallback>(context, null){
    private var titleViewHolder:WordMomentTitleViewHolder?=null
    private var footerView: FooterView?=null
    private var momentTitlePosition:Int=-1
    /**
     * Reports more content unconditionally.
     */
    override fun hasMore(): Boolean {
        return true
    }

    /**
     *                  刷新FooterView状态
     * @param status 状态
     */
    fun refreshFootStatus(status: Int) {
        // Does nothing until FooterViewHolder has stored a footer; after that it updates the most
        // recently created one.
        footerView?.refreshStatus(status)
    }
    fun getMomentTitleAdapterPosition(position: Int):Int{
       // Returns the stored position when it is above 0, otherwise 5: -1 (unset) gives 5, 0 gives
       // 5, 12 gives 12.
       return momentTitlePosition.takeIf { it > 0 }?:5
    }

    fun getMMomentTitleAdapterPosition():Int{
        // Unlike getMomentTitleAdapterPosition, returns the raw value, including -1 before any
        // setter has run.
        return momentTitlePosition
    }
    fun setMomentTitleAdapterPosition(position:Int){
        momentTitlePosition=position
    }
    fun setMMomentTitleAdapterPosition(adapterPosition: Int){
        momentTitlePosition=adapterPosition
    }
    fun bindFooterViewHolder(_holder: RecyclerView.ViewHolder) {
    }
    fun createWordMomentTitleHolder(inflater: LayoutInflater, parent: ViewGroup):RecyclerView.ViewHolder{
        // Each call gets a holder of its own; the display event fires only for the first one of
        // the presenter.
        if(titleViewHolder==null){
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_WORLD_SW)
        }
        val view = inflater.inflate(R.layout.item_word_moment_title, parent, false)
        // The field keeps only the newest holder, and its being non-null is what stops later
        // display events.
        titleViewHolder= WordMomentTitleViewHolder(view)
        return titleViewHolder!!
    }
    fun bindWordMomentTitleHolder(_holder: RecyclerView.ViewHolder){

    }
    /**
     * 创建footerView
     */
    fun createFooterViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_piclist_footer, parent, false)
        return FooterViewHolder(
            view
        )
    }

    /**
     *                  尾部holder
     */
    inner class FooterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        init {
            // Storing the footer in the presenter here is what lets refreshFootStatus reach it; a
            // later footer holder replaces it.
            footerView = itemView.findViewById<View>(R.id.v_footer) as FooterView
            footerView!!.showArrow(false)
            footerView!!.setTextColor(R.color.c_999999)
            footerView!!.setTextSize(14)
            footerView!!.setNoMoreId(R.string.no_more)
            footerView!!.refreshStatus(1)
            // Height is given in pixels, converted from 80dp for the screen density.
            footerView!!.setFooterHeight(DeviceTool.dp2px(80f))
        }
    }

    class WordMomentTitleViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

    }
}
