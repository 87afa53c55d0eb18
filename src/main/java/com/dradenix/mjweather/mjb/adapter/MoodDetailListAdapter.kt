/*
 * Feeds a RecyclerView with pages of mood records, inserting a month label row before each run of
 * records from one calendar month, plus a loading footer once the list holds 20 or more rows.
 * setData and updateData pass each page through insertMonthHeaders, which also numbers records
 * within their month and keeps lastMonth and mLastMonthTimes between pages. Label rows and record
 * rows share MoodItemViewHolder and are told apart by a non-empty month field. Tapping a record
 * row opens MoodDetailActivity with the record and its adapter position, which counts label rows
 * just as updateItem's position does.
 */
package com.dradenix.mjweather.mjb.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.FooterView
import com.dradenix.mjweather.mjb.MoodDetailActivity
import com.dradenix.mjweather.mjb.http.MoodEntity
import com.dradenix.mjweather.mjb.utils.MoodUtil
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.Utils
import moji.com.mjweather.R
import java.util.Calendar
import java.util.Date

class MoodDetailListAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        // 心情日历详情
        const val MOOD_DETAIL = "MOOD_DETAIL"
        const val MOOD_POSITION = "MOOD_POSITION"
    }

    /**
     * View type for both label and record rows; onCreateViewHolder compares against it, and any
     * other type value gets the footer layout.
     */
    var TYPE_NORMAL = 0
        private set
    val TYPE_FOOTER_LOADING = 1
    /**
     * Status handed to the footer's FooterView on each bind; only refreshFooterStatus changes it.
     */
    var footerStatus = 3
        private set
    var mRecyclerView: RecyclerView? = null
    val mInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Month (1 to 12) of the last record numbered by insertMonthHeaders, where 0 means none yet.
     * It is kept across calls so that a page continuing the same month gets no second label.
     */
    var lastMonth: Int = 0
    /**
     * Count of records seen so far in lastMonth; the next record in that month gets this plus one
     * as its monthTimes.
     */
    var mLastMonthTimes: Long = 0


    private val moods = ArrayList<MoodEntity>()

    /**
     * Both getters hand out the backing list itself, label rows included, so callers see later
     * edits.
     */
    val data: List<MoodEntity>
        get() = moods

    val mMoodList: List<MoodEntity>
        get() = moods

    override fun getItemCount(): Int {
        // The footer slot exists only at 20 or more rows, label rows counted. For example, 18
        // records over 3 months make 21 rows and 22 items, while 15 records over 2 months make 17
        // items and no footer.
        return if (moods.size >= 20) moods.size + 1 else moods.size
    }

    override fun getItemViewType(position: Int): Int {
        if (position >= moods.size) {
            return TYPE_FOOTER_LOADING
        }
        return TYPE_NORMAL
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.mRecyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any other holder is a footer, since onCreateViewHolder builds only these two kinds.
        if (holder is MoodItemViewHolder) {
            holder.bindData(moods[position])
        } else {
            (holder as FooterViewHolder).hotFooter.refreshStatus(footerStatus)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == TYPE_NORMAL) {
            val view = mInflater.inflate(R.layout.item_mood_detail, parent, false)
            return MoodItemViewHolder(view)
        } else {
            val view = mInflater.inflate(com.dradenix.mjweather.feed.R.layout.item_feedlist_footer, parent, false)
            return FooterViewHolder(view)
        }
    }

    fun refreshFooterStatus(status: Int) {
        footerStatus = status
        // Notifies only when the footer slot exists; with fewer than 20 rows the status is just
        // stored for a later bind.
        if (itemCount > moods.size) {
            notifyItemChanged(itemCount - 1)
        }
    }

    inner class MoodItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mood: MoodEntity? = null

        init {
            itemView.setOnClickListener { view ->
                if (!Utils.canClick()) return@setOnClickListener

                // 月份信息点击不处理
                if (itemView.findViewById<ConstraintLayout>(R.id.mMoodDetailDay).visibility == View.VISIBLE) {
                    // Adapter position of the tapped row, label rows included; it is 0 when the
                    // adapter is not attached to a RecyclerView.
                    val position = if (mRecyclerView == null) 0 else mRecyclerView!!.getChildAdapterPosition(view)
                    val intent = Intent()
                    intent.setClass(itemView.context, MoodDetailActivity::class.java)
                    // mood comes from the last bindData on this holder, so a recycled holder sends
                    // the record it currently shows.
                    intent.putExtra(MOOD_DETAIL, mood)
                    intent.putExtra(MOOD_POSITION, position)
                    itemView.context.startActivity(intent)
                }
            }
        }

        fun bindData(moodEntity: MoodEntity) {
            mood = moodEntity
            // Both sections get their visibility set on every bind because a holder can be
            // recycled between label and record rows.
            if (!TextUtils.isEmpty(moodEntity.month)) {//月份信息
                itemView.findViewById<ConstraintLayout>(R.id.mMoodDetailMonth).visibility = View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.mMoodDetailDay).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.mTvMoodMonth).text = moodEntity.month
            } else {//心情详情信息
                itemView.findViewById<ConstraintLayout>(R.id.mMoodDetailMonth).visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.mMoodDetailDay).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.mVMoodRound).setBackgroundResource(MoodUtil.getMoodRoundResByType(moodEntity.type))
                val mMood = itemView.findViewById<TextView>(R.id.mTvMoodMood)
                mMood.setBackgroundResource(MoodUtil.getMoodRoundCornerResByType(moodEntity.type))
                mMood.setText(MoodUtil.getMoodDesResByType(moodEntity.type))
                itemView.findViewById<TextView>(R.id.mTvMoodMonthTimes).text = "本月第" + moodEntity.monthTimes + "次"
                // tm is treated as seconds; multiplying by 1000 gives the milliseconds Date
                // expects.
                itemView.findViewById<TextView>(R.id.mTvMoodDate).text = DateFormatTool.formatTimeYMD2(Date(moodEntity.tm * 1000))
                itemView.findViewById<TextView>(R.id.mTvMoodDetail).text = moodEntity.cnt
            }
        }
    }

    inner class FooterViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        private val footerView: FooterView

        val hotFooter: FooterView
            get() = footerView

        init {
            footerView = itemView.findViewById(com.dradenix.mjweather.feed.R.id.v_footer)
            footerView.setTextColor(com.dradenix.mjweather.feed.R.color.color_c8c8c8)
            footerView.setTextSize(12)
            footerView.setDoneId(com.dradenix.mjweather.feed.R.string.scroll_up_load_more)
        }
    }

    fun setData(moods: List<MoodEntity>) {
        // Resetting the month state first makes a fresh list start its labels and counts from
        // scratch instead of continuing the old list's last month.
        lastMonth = 0
        mLastMonthTimes = 0
        this.moods.clear()
        this.moods.addAll(insertMonthHeaders(moods))
        notifyDataSetChanged()
    }

    fun updateData(moods: List<MoodEntity>) {
        // lastMonth is kept, so a page that continues the previous page's month gets no new label
        // and its counts carry on.
        this.moods.addAll(insertMonthHeaders(moods))
        notifyDataSetChanged()
    }

    fun updateItem(type: Int, position: Int, mood: MoodEntity) {
        if (position < moods.size && position >= 0) {
            // Type 0 replaces the row in place, and any other value removes it. Positions outside
            // the list are ignored, and positions count label rows.
            if (type == 0) {//编辑
                moods[position] = mood
                notifyItemChanged(position)
            } else {//删除
                moods.removeAt(position)
                notifyItemRemoved(position)
            }
        }
    }


    /**
     * 将指定集合的月份分开显示
     */
    private fun insertMonthHeaders(list: List<MoodEntity>): List<MoodEntity> {

        // The copy leaves the caller's list the same size, but each entity's monthTimes is still
        // written in place.
        val listWithHeaders = ArrayList<MoodEntity>()
        listWithHeaders.addAll(list)

        // Maps the pre-insertion index of each record that starts a new month to that month.
        // LinkedHashMap keeps ascending index order, which the offset step relies on.
        val indexLabelMap = LinkedHashMap<Int, Int>()
        var i = 0
        var index = 0
        for (baseDate in listWithHeaders) {
            i++
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = baseDate.tm * 1000
            // Calendar.MONTH is zero-based, so January gives 1.
            val month = calendar.get(Calendar.MONTH) + 1
            if (month != lastMonth) {
                lastMonth = month
                mLastMonthTimes = 0
                indexLabelMap[index] = lastMonth
            }
            mLastMonthTimes++
            baseDate.monthTimes = mLastMonthTimes

            // During each pass, index is the current record's position; i already counts that
            // record, so this moves index on to the next one.
            index = i
        }

        // Each inserted label shifts later records right by one, so offset adds the number of
        // labels already placed. For example, months 3, 3, 2 with lastMonth 0 give the map {0:3,
        // 2:2}. "3月" goes in at 0 and "2月" at 2+1, giving [3月, a, b, 2月, c] with monthTimes 1, 2,
        // 1.
        var offset = 0
        for (entry in indexLabelMap.entries) {
            val baseDate1 = MoodEntity()
            baseDate1.month = entry.value.toString() + "月"
            listWithHeaders.add(entry.key + offset, baseDate1)
            offset++
        }

        return listWithHeaders
    }
}
