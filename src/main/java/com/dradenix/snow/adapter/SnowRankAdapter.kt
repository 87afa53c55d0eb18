/*
 * Lists snow depth rankings with an optional separate local row and a collapsible tail. update
 * trims the incoming list and sets visibleLimit. getItemCount and getItemViewType then derive
 * every position from visibleLimit and mShowedMore. updateCount flips mShowedMore and redraws the
 * list, and RankMoreHolder is handed this adapter.
 */
package com.dradenix.snow.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.snow.bean.SnowRecordInfo
import com.dradenix.snow.R

class SnowRankAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var hasLocalRank = false
    private var visibleLimit = 6
    var mShowedMore = false

    companion object {
        const val TYPE_ITEM = 1
        const val TYPE_MORE = 2
        const val TYPE_LOCAL = 3
    }

    private val mInflater: LayoutInflater by lazy { LayoutInflater.from(context) }
    private val mData: MutableList<SnowRecordInfo.RanksBean> by lazy { arrayListOf<SnowRecordInfo.RanksBean>() }

    /**
     * This reads ranks[0], so the list must not be empty. mShowedMore is left as it was.
     */
    fun update(ranks: List<SnowRecordInfo.RanksBean>) {
        mData.clear()
        hasLocalRank = false
        if (ranks[0].local == 1) {
            //前11条数据中有一条数据是标留改地的排名。需要独立出来展示
            hasLocalRank = true
        }
        // When the local entry comes first, up to 11 items are kept; otherwise up to 10.
        if (hasLocalRank) {
            if (ranks.size > 11) {
                mData.addAll(ranks.subList(0, 11))
            } else {
                mData.addAll(ranks)
            }
        } else if (ranks.size > 10) {
            mData.addAll(ranks.subList(0, 10))
        } else {
            mData.addAll(ranks)
        }

        // The limit includes the local row, so both cases collapse to five ordinary ranks.
        visibleLimit = if (!hasLocalRank) 5 else 6

        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        // A more row is added only when the data exceeds the limit. Example: a local entry plus 10
        // ranks (11 items) shows 7 rows collapsed (local, ranks at 1 to 5, more at 6) and 12 rows
        // expanded (more at 11).
        return if (mData.size <= visibleLimit) {
            mData.size
        } else {
            if (!mShowedMore) {
                visibleLimit + 1
            } else {
                mData.size + 1
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 && hasLocalRank -> {
                //当前城市是否在列表中不论前5排行是否全部展示，都将城市单独推出来
                TYPE_LOCAL
            }
            (position == visibleLimit && !mShowedMore) || ((position == itemCount - 1) && position > visibleLimit) -> {
                //展开更多按钮放在列表的最后
                TYPE_MORE
            }
            else -> TYPE_ITEM
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RankItemHolder -> holder.update(mData[position], position, hasLocalRank)
            is RankLocalItemHolder -> holder.update(mData[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ITEM -> RankItemHolder(mInflater.inflate(R.layout.layout_rank_item, parent, false))
            TYPE_LOCAL -> RankLocalItemHolder(mInflater.inflate(R.layout.layout_rank_local_item, parent, false))
            else -> RankMoreHolder(mInflater.inflate(R.layout.layout_rank_more, parent, false), this)
        }
    }

    fun updateCount() {
        mShowedMore = !mShowedMore
        notifyDataSetChanged()
    }

}
