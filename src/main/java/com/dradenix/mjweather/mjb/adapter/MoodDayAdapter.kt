/*
 * Lists mood days in a RecyclerView and hands each day to the MoodDayItemView inside its inflated
 * row, which does all the drawing. setDays replaces the whole list and redraws every row. The
 * RecyclerView the adapter is attached to is kept in mRecyclerView.
 */
package com.dradenix.mjweather.mjb.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.mjweather.mjb.View.MoodDayItemView
import com.dradenix.mjweather.mjb.entity.MoodDay
import moji.com.mjweather.R

class MoodDayAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val mInflater: LayoutInflater = LayoutInflater.from(context)

    val mDays = mutableListOf<MoodDay>()

    var mRecyclerView: RecyclerView? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.item_mood_list_day, parent, false)
        // Rows keep the layout's own width; unlike the five-day adapters, no width is forced here.
        return Day5TopViewHolder(view)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.mRecyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as Day5TopViewHolder).bindData(mDays[position])
    }

    override fun getItemCount(): Int {
        return mDays.size
    }

    /**
     * Copies the given days into the adapter's own list, so later changes to the caller's list do
     * not reach the adapter until setDays is called again.
     */
    fun setDays(days: List<MoodDay>) {
        this.mDays.clear()
        this.mDays.addAll(days)
        notifyDataSetChanged()
    }

    inner class Day5TopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(day: MoodDay) {
            // All per-day content, such as the mood and date, is left to MoodDayItemView.setData.
            itemView.findViewById<MoodDayItemView>(R.id.mMoodDayItem).setData(day)
        }
    }

}
