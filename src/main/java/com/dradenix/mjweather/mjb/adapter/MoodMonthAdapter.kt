/*
 * Shows a row of month labels in a RecyclerView, each sized to oneDayWidth times the number of
 * days its MoodMonth covers. setMonth replaces the whole list and redraws it. Each bind resizes
 * the recycled view before setting its label text.
 */
package com.dradenix.mjweather.mjb.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.mjweather.mjb.entity.MoodMonth
import com.dradenix.tool.DeviceTool
import moji.com.mjweather.R

class MoodMonthAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val months = ArrayList<MoodMonth>()
    /**
     * Per-day width, read once from a dimen resource; bindData multiplies it by MoodMonth.size.
     */
    val oneDayWidth: Float = DeviceTool.getDeminVal(R.dimen.x18)
    val mInflater: LayoutInflater = LayoutInflater.from(context)

    var mRecyclerView: RecyclerView? = null

    override fun getItemCount(): Int {
        return months.size
    }

    /**
     * Returns the backing list itself, so callers see later setMonth changes.
     */
    val mMonths: List<MoodMonth>
        get() = months

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.mRecyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MonthViewHolder).bindData(months.get(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.item_mood_list_month, parent, false)
        return MonthViewHolder(view)
    }

    inner class MonthViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(month: MoodMonth) {
            val layoutParams = itemView.layoutParams
            // toInt truncates; for example, size 31 at 2.5 per day gives 77. Reassigning the
            // params makes the view lay out again with the new width.
            layoutParams.width = (month.size * oneDayWidth).toInt()
            itemView.layoutParams = layoutParams
            itemView.findViewById<TextView>(R.id.mTvMoodMonth).text = month.month
        }
    }

    fun setMonth(months: List<MoodMonth>) {
        this.months.clear()
        this.months.addAll(months)
        notifyDataSetChanged()
    }
}
