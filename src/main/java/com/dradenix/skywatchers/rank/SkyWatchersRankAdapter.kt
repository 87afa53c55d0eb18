/*
 * Feeds a RecyclerView with a ranking list laid out as one header row, one row per rank entry, and
 * one footer row that shows the load state. setData stores the header result and appends its
 * entries, addData appends later pages, and setHasMore and refreshFooterStatus change the footer
 * code and redraw only the last row. Adapter positions are shifted by one for the header, so entry
 * i sits at position i + 1. Face, name and header question-icon clicks all go through one shared
 * listener, which opens a user center or a tip dialog.
 */
package com.dradenix.skywatchers.rank

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.account.data.AccountProvider
import com.dradenix.dialog.control.MJDialogCustomControl
import com.dradenix.http.skywatchers.entity.SkyWatchersRank
import com.dradenix.http.skywatchers.entity.SkyWatchersRankListResult
import com.dradenix.imageview.FaceImageView
import com.dradenix.newliveview.R
import com.dradenix.newliveview.base.AbsRecyclerAdapter
import com.dradenix.newliveview.base.view.LevelView
import com.dradenix.skywatchers.home.adapter.SkyWatchersViewFooterHolder
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils
import com.dradenix.tool.Utils

class SkyWatchersRankAdapter(context: Context) : AbsRecyclerAdapter(context) {
    private var headerData: SkyWatchersRankListResult? = null
    /**
     * Footer status code handed to the footer holder: addData writes 1 or 4, setHasMore writes 3
     * or 4, and hasMore() treats only 3 as more to load.
     */
    var mFooterStatus = 3
    private val list: ArrayList<SkyWatchersRank> by lazy { ArrayList<SkyWatchersRank>() }
    /**
     * Replaces the header data but appends the entries, so a refresh without clear() keeps the old
     * entries in front of the new ones.
     */
    fun setData(_data: SkyWatchersRankListResult) {
        headerData = _data
        addData(_data.rank_list, _data.has_more)
    }

    fun addData(_list: List<SkyWatchersRank>, hasMore: Boolean) {
        list.addAll(_list)
        // Status 1 is used here rather than the 3 that setHasMore uses, so hasMore() returns false
        // right after this call even when hasMore is true.
        mFooterStatus = if (hasMore) 1 else 4
    }

    /**
     * Empties only the entries: headerData and mFooterStatus keep their values, and the adapter is
     * not notified here.
     */
    fun clear() {
        list.clear()
    }

    //是否还有更多数据
    fun setHasMore(hasMore: Boolean) {
        mFooterStatus = if (hasMore) 3 else 4
        refreshFooterStatus(mFooterStatus)
    }

    fun refreshFooterStatus(status: Int) {
        mFooterStatus = status
        // An empty list has 0 rows and so no footer to refresh, while any non-empty list has at
        // least 3 rows, so the last position is the footer.
        if (itemCount > 1) {
            notifyItemChanged(itemCount - 1)
        }
    }

    /**
     * Header and footer appear only when there is at least one entry: 0 entries give 0 rows, and 5
     * entries give 7 rows (header, 5 entries, footer).
     */
    override fun getItemCount(): Int = when {
        list.size == 0 -> 0
        else -> list.size + 2
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> TYPE_HEADER
            // Position 0 is matched first, so it is always the header; with entries present,
            // itemCount - 1 is at least 2, so the two cases never overlap.
            itemCount - 1 -> TYPE_FOOTER
            else -> TYPE_NORMAL
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_HEADER -> (holder as HeaderViewHolder).bind(headerData)
            TYPE_FOOTER -> (holder as SkyWatchersViewFooterHolder).bind(mFooterStatus)
            else -> {
                // Skips the header row: position 1 shows list[0], and position 5 shows list[4].
                val rank = list[position - 1]
                (holder as RankViewHolder).bind(rank)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                HeaderViewHolder(mContext, mInflater.inflate(R.layout.rv_item_sky_watchers_rank_header, parent, false))
            }
            TYPE_FOOTER -> {
                // Inflated with a null parent, unlike the header, so the layout_* attributes on
                // the XML root are not applied against the RecyclerView.
                SkyWatchersViewFooterHolder(mInflater.inflate(R.layout.item_piclist_footer, null))
            }
            else -> {
                RankViewHolder(mContext, mInflater.inflate(R.layout.rv_item_sky_watchers_rank, null))
            }
        }
    }

    fun hasMore(): Boolean = mFooterStatus == 3

    inner class HeaderViewHolder(_context: Context, view: View) : RecyclerView.ViewHolder(view) {
        private val questionView: View = view.findViewById(R.id.ivQuestion)
        private val personNumView: TextView = view.findViewById(R.id.tvPersonNum) as TextView
        private val pictureNumView: TextView = view.findViewById(R.id.tvPictureNum) as TextView
        fun bind(data: SkyWatchersRankListResult?) {
            // With null data the counts keep whatever text the view already holds, but the
            // question click listener is still attached.
            data?.run {
                personNumView.text = person_num
                pictureNumView.text = picture_num
            }
            questionView.setOnClickListener(onClickListener)
        }

    }

    inner class RankViewHolder(_context: Context, view: View) : RecyclerView.ViewHolder(view) {
        private val context: Context = _context
        private val levelView: LevelView = view.findViewById(R.id.vLevel) as LevelView
        private val faceView: FaceImageView = view.findViewById(R.id.vFace) as FaceImageView
        private val nameView: TextView = view.findViewById(R.id.tvName) as TextView
        private val pictureNumView: TextView = view.findViewById(R.id.tvPictureNum) as TextView

        fun bind(rank: SkyWatchersRank) {
            levelView.setLevel(rank.rank_num)
            nameView.text = rank.nick
            pictureNumView.text = DeviceTool.getStringById(R.string.sky_watchers_publish_picture_num, rank.pic_num)
            pictureNumView.setTextColor(
                    if (rank.rank_num <= 3) c_ff9700 else c_999999
            )
            faceView.showVipAndCertificate(rank.is_vip, rank.offical_type)
            ImageUtils.loadImage(context, rank.face, faceView, R.drawable.default_user_face_female)
            //绑定参数，用于跳转用户中心
            faceView.tag = rank.sns_id
            nameView.tag = rank.sns_id
            faceView.setOnClickListener(onClickListener)
            nameView.setOnClickListener(onClickListener)
        }

    }

    /**
     * Single listener shared by the header and rank holders; it picks its action from the clicked
     * view's id.
     */
    val onClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            if (!Utils.canClick()) {
                return
            }
            // A null view throws NullPointerException here.
            when (view!!.id) {
                R.id.vFace, R.id.tvName -> {
                    val snsId = view.tag as Long
                    AccountProvider.getInstance().openUserCenterActivity(mContext, snsId)
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SKY_LIST_HEAD_CK)
                }
                R.id.ivQuestion -> {
                    // Builds a dialog around dialog_user_rank_tip, and tv_ok dismisses that same
                    // dialog through the apply receiver.
                    val mjDialog = MJDialogCustomControl.Builder(context).run {
                        val tipView = LayoutInflater.from(context).inflate(R.layout.dialog_user_rank_tip, null)
                        customView(tipView)
                                .setTheme(R.style.MJ_Dialog_Transparent).build().apply {
                                    (tipView.findViewById(R.id.tv_content) as TextView).apply {
                                        setText(R.string.sky_watchers_rank_tip)
                                    }
                                    tipView.findViewById<View>(R.id.tv_ok).setOnClickListener { dismiss() }
                                }
                    }
                    mjDialog.show()
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SKY_LIST_QUESTION_CK)
                }
            }
        }
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_NORMAL = 1
        const val TYPE_FOOTER = 2
        //图片数文字颜色
        public val c_ff9700 = DeviceTool.getColorById(R.color.c_ff9700)
        public val c_999999 = DeviceTool.getColorById(R.color.c_999999)
    }
}
