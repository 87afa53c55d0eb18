/*
 * Drives a feed with a header block, an optional title row, the dynamic entries and a footer
 * showing the paging state. Nothing is shown until refreshHead supplies homeData; replaceData then
 * loads the first page, appendData adds later pages, and refreshItem and refreshStatus redraw one
 * row. Every mapping between adapter position and list index adds 1 for the header plus
 * dynamicTitleNum. The item-click, praise and load-more callbacks are only handed on to the
 * holders.
 */
package com.dradenix.mjfishing.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.dradenix.http.fishing.entity.FishingHomeResp
import com.dradenix.http.fishing.entity.FishlingDynamicList
import com.dradenix.mjfishing.R
import com.dradenix.mjfishing.adapter.holder.FishingMainHeadViewHolder
import com.dradenix.mjfishing.adapter.holder.FishingMainViewHolder
import com.dradenix.mjfishing.adapter.holder.FooterViewHolder

import java.util.ArrayList

/**钓鱼前线
 */
class FishingMainAdapter(
    private val context: Context,
    private val onItemClick: ((Int) -> Unit),
    private val onPraise: ((Int) -> Unit),
    private val onLoadMore: (() -> Unit)
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * While null, getItemCount is 0, so refreshHead must run before any row, even dynamics already
     * loaded, becomes visible.
     */
    private var homeData: FishingHomeResp? = null
    /**
     * This and dynamicExtraNum are both 1 when dynamics exist and both 0 otherwise; only
     * replaceData sets them.
     */
    private var dynamicTitleNum = 0 //头部标题
    private  var dynamicExtraNum = 0 //尾部标题
    private val dynamics = arrayListOf<FishlingDynamicList.FishlingDynamic>() //动态数据
    /**
     * Drawn by the footer; only 4 makes hasMore false, and loading data sets 3.
     */
    private var loadState = 1 //加载状态

    /**
     * 追加数据，用于分页加载
     */
    fun appendData(list: List<FishlingDynamicList.FishlingDynamic>) {
        val startPos = dynamics.size
        dynamics.addAll(list)
        loadState = 3
        // With 3 entries and 2 appended this notifies 3 rows from position 5: the two new entries
        // and the footer, now at position 7.
        notifyItemRangeChanged(startPos + 1 + dynamicTitleNum, list.size + dynamicExtraNum)
    }

    /**
     * 获取动态list
     */
    val data: ArrayList<FishlingDynamicList.FishlingDynamic> get() = dynamics

    override fun getItemCount(): Int = if (homeData != null) {
        // With 3 dynamics there are 6 rows: header 0, title 1, entries 2 to 4, footer 5; with
        // none, only the header.
        dynamics.size + 1 + dynamicExtraNum + dynamicTitleNum
    } else {
        0
    }

    override fun getItemViewType(position: Int): Int = when {
        position == 0 -> HEAD
        dynamicTitleNum > 0 && position == dynamicTitleNum -> ITEMVIEWHEAD
        position == dynamics.size + 1 + dynamicTitleNum -> FOOT
        else -> ITEMVIEW
    }

    /**
     * 是否还有数据
     */
    fun hasMore() = loadState != 4

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FishingMainHeadViewHolder -> holder.bindData(homeData)
            is FishingMainViewHolder -> {
                // Position 3 with a title row gives pos 2 and index 1; that index is also what
                // refreshItem expects back.
                val pos = position - 1
                holder.bindData(dynamics[pos - dynamicTitleNum], pos - dynamicTitleNum)
            }
            is FooterViewHolder -> holder.bind(loadState)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        HEAD -> {
            val view = LayoutInflater.from(context).inflate(R.layout.item_fishing_main_head, parent, false)
            FishingMainHeadViewHolder(context, view)
        }
        ITEMVIEW -> {
            val view = LayoutInflater.from(context).inflate(R.layout.item_fishing_main, parent, false)
            FishingMainViewHolder(context, view, onItemClick, onPraise)
        }
        ITEMVIEWHEAD -> {
            val view = LayoutInflater.from(context).inflate(R.layout.item_fish_main_dynamichead, parent, false)
            // The title row has no data to bind, so a bare holder is enough.
            object : RecyclerView.ViewHolder(view) {}
        }
        else -> {
            // Any other type, which is FOOT here, gets the footer.
            val view = LayoutInflater.from(context).inflate(R.layout.item_fishing_footer, parent, false)
            FooterViewHolder(view, onLoadMore)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is FishingMainViewHolder) {
            // Stops a running praise animation once its row leaves the window, before the holder
            // can be reused.
            if (holder.itemView.findViewById<LottieAnimationView>(R.id.ivPraise).isAnimating) {
                holder.itemView.findViewById<LottieAnimationView>(R.id.ivPraise).cancelAnimation()
            }
        }
    }

    /**
     * 刷新头部模块数据
     */
    fun refreshHead(fishingHomeResp: FishingHomeResp) {
        homeData = fishingHomeResp
        notifyItemChanged(0)
    }

    /**
     * 刷新单条动态
     */
    fun refreshItem(position: Int, fishlingDynamic: FishlingDynamicList.FishlingDynamic) {
        if (dynamics.isNotEmpty()) {
            // position is an index into dynamics; index 0 maps to adapter position 2 when the
            // title row is present.
            dynamics[position] = fishlingDynamic
            notifyItemRangeChanged(position + 1 + dynamicTitleNum, 1)
        }
    }

    /**
     * 刷新尾部加载状态
     */
    fun refreshStatus(status: Int) {
        if (dynamics.isNotEmpty()) {
            loadState = status
            notifyItemRangeChanged(dynamics.size + 1 + dynamicTitleNum, 1)
        } else {
            // Without dynamics there is no footer row to redraw, so the state becomes 4 and
            // hasMore reports false whatever status was passed.
            loadState = 4
        }
    }

    /**
     * 刷新动态数据
     */
    fun replaceData(list: List<FishlingDynamicList.FishlingDynamic>?) {
        if (dynamics.isNotEmpty()) {
            val oldSize = dynamics.size
            dynamics.clear()
            // Removes every row after the header, e.g. 5 rows from position 1 for 3 old entries
            // plus title and footer.
            notifyItemRangeRemoved(1, oldSize + dynamicTitleNum + dynamicExtraNum)
        }

        dynamicTitleNum = 0
        dynamicExtraNum = 0
        // A null or empty list leaves only the header; otherwise the title and footer rows come
        // back with the entries.
        if (list != null && list.isNotEmpty()) {
            dynamicTitleNum = 1
            dynamicExtraNum = 1
            dynamics.addAll(list)
            loadState = 3
            notifyItemRangeChanged(1, dynamics.size + dynamicTitleNum + dynamicExtraNum)
        }
    }

    companion object {
        /**
         * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
         */
        const val HEAD = 0 //头部
        const val ITEMVIEW = 1 //item
        const val FOOT = 2  //尾部
        const val ITEMVIEWHEAD = 3  //内容头部
    }

}
