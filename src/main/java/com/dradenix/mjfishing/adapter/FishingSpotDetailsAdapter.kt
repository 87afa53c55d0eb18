/*
 * Lists a fishing spot as a header bound to a FishingPlaceBean, an optional title row, the spot's
 * dynamic entries and a paging footer. Rows stay hidden until refreshHead sets placeData;
 * replaceData loads the first page and appendData later ones, both reporting new rows as
 * insertions, while refreshItem and refreshStatus redraw a single row. Adapter position is list
 * index plus 1 for the header plus dynamicTitleNum.
 */
package com.dradenix.mjfishing.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.fishing.entity.FishingPlaceBean
import com.dradenix.http.fishing.entity.FishlingDynamicList
import com.dradenix.mjfishing.R
import com.dradenix.mjfishing.adapter.holder.FishingMainViewHolder
import com.dradenix.mjfishing.adapter.holder.FishingSpotDetailsHeadViewHolder
import com.dradenix.mjfishing.adapter.holder.FooterViewHolder

/**钓点adapter
 */
class FishingSpotDetailsAdapter(
    private val context: Context,
    private val onItemClick: ((Int) -> Unit),
    private val onPraise: ((Int) -> Unit),
    private val onLoadMore: (() -> Unit)
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val dynamics = arrayListOf<FishlingDynamicList.FishlingDynamic>()

    /**
     * While null, getItemCount is 0 whatever dynamics holds.
     */
    private var placeData: FishingPlaceBean? = null
    private var dynamicTitleNum = 0 //头部标题
    private var dynamicExtraNum = 0 //尾部标题
    /**
     * Drawn by the footer; only 4 makes hasMore false, and loaded data sets 3.
     */
    private var loadState = 1 //加载状态

    fun appendData(list: List<FishlingDynamicList.FishlingDynamic>) {
        val startPos = dynamics.size
        dynamics.addAll(list)
        loadState = 3
        // With 3 entries and 2 new, this inserts 2 rows at position 5, then redraws the footer,
        // which has moved to position 7.
        notifyItemRangeInserted(startPos + 1 + dynamicTitleNum, list.size)
        notifyItemChanged(dynamics.size + 1 + dynamicTitleNum)
    }

    /**
     * Exposes the live list, read-only through this type.
     */
    val data: List<FishlingDynamicList.FishlingDynamic> get() = dynamics
    override fun getItemCount(): Int = if (placeData != null) {
        // With 2 dynamics there are 5 rows: header 0, title 1, entries 2 and 3, footer 4.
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

    fun hasMore() = loadState != 4

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FishingSpotDetailsHeadViewHolder -> holder.bindData(placeData)
            is FishingMainViewHolder -> {
                val pos = position - 1
                // The index passed on is the one refreshItem later takes back.
                holder.bindData(dynamics[pos - dynamicTitleNum], pos - dynamicTitleNum)
            }
            is FooterViewHolder -> holder.bind(loadState)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        HEAD -> {
            val view = LayoutInflater.from(context).inflate(R.layout.item_fishing_spot_detail_head, parent, false)
            FishingSpotDetailsHeadViewHolder(context, view)
        }
        ITEMVIEW -> {
            val view = LayoutInflater.from(context).inflate(R.layout.item_fishing_main, parent, false)
            FishingMainViewHolder(context, view, onItemClick, onPraise)
        }
        ITEMVIEWHEAD -> {
            val view = LayoutInflater.from(context).inflate(R.layout.item_fish_main_dynamichead, parent, false)
            object : RecyclerView.ViewHolder(view) {}
        }
        else -> {
            val view = LayoutInflater.from(context).inflate(R.layout.item_fishing_footer, parent, false)
            FooterViewHolder(view, onLoadMore)
        }
    }

    fun refreshHead(fishingPlaceBean: FishingPlaceBean) {
        placeData = fishingPlaceBean
        notifyItemChanged(0)
    }

    fun refreshItem(position: Int, fishlingDynamic: FishlingDynamicList.FishlingDynamic) {
        if (dynamics.isNotEmpty()) {
            dynamics[position] = fishlingDynamic
            // Index 0 maps to adapter position 2 when the title row is present.
            notifyItemRangeChanged(position + 1 + dynamicTitleNum, 1)
        }
    }

    fun refreshStatus(status: Int) {
        if (dynamics.isNotEmpty()) {
            loadState = status
            notifyItemRangeChanged(dynamics.size + 1 + dynamicTitleNum, 1)
        } else {
            // No footer row exists without dynamics, so nothing is redrawn and hasMore turns
            // false.
            loadState = 4
        }
    }

    fun replaceData(list: List<FishlingDynamicList.FishlingDynamic>?) {
        if (dynamics.isNotEmpty()) {
            val oldSize = dynamics.size
            dynamics.clear()
            // Removes old entries plus title and footer, e.g. 5 rows from position 1 for 3 old
            // entries.
            notifyItemRangeRemoved(1, oldSize + dynamicTitleNum + dynamicExtraNum)
        }

        dynamicTitleNum = 0
        dynamicExtraNum = 0
        if (list != null && list.isNotEmpty()) {
            dynamicTitleNum = 1
            dynamicExtraNum = 1
            dynamics.addAll(list)
            loadState = 3
            // Inserts entries, title and footer from position 1; a null or empty list leaves only
            // the header.
            notifyItemRangeInserted(1, dynamics.size + dynamicTitleNum + dynamicExtraNum)
        }
    }

    companion object {
        const val HEAD = 0
        const val ITEMVIEW = 1
        const val FOOT = 2
        const val ITEMVIEWHEAD = 3

    }

}
