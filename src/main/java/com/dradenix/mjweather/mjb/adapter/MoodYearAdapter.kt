/*
 * Shows a row of year labels in a RecyclerView, each sized to oneDayWidth times the number of days
 * its MoodYear covers. setYears replaces the whole list and redraws it. Each bind resizes the
 * recycled view before setting its label text.
 */
package com.dradenix.mjweather.mjb.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.mjweather.mjb.entity.MoodYear
import com.dradenix.tool.DeviceTool
import moji.com.mjweather.R

class MoodYearAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val years = ArrayList<MoodYear>()
    /**
     * Per-day width, read once from a dimen resource; bindData multiplies it by MoodYear.size.
     */
    val oneDayWidth: Float = DeviceTool.getDeminVal(R.dimen.x18)
    val mInflater: LayoutInflater = LayoutInflater.from(context)

    var mRecyclerView: RecyclerView? = null

    override fun getItemCount(): Int {
        return years.size
    }

    /**
     * Returns the backing list itself, so callers see later setYears changes.
     */
    val mYears: List<MoodYear>
        get() = years

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.mRecyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MoodYearViewHolder).bindData(years[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.item_mood_list_year, parent, false)
        return MoodYearViewHolder(view)
    }

    inner class MoodYearViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(year: MoodYear) {
            val layoutParams = itemView.layoutParams
            // toInt truncates; for example, size 365 at 0.5 per day gives 182. Reassigning the
            // params makes the view lay out again with the new width.
            layoutParams.width = (year.size * oneDayWidth).toInt()
            itemView.layoutParams = layoutParams
            itemView.findViewById<TextView>(R.id.mTvMoodYear).text = year.year
        }
    }

    fun setYears(year: List<MoodYear>) {
        years.clear()
        years.addAll(year)
        notifyDataSetChanged()
    }
}
