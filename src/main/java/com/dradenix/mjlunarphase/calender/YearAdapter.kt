package com.dradenix.mjlunarphase.calender

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * The years of the month pages, with an empty item of width offset at each end so the first and
 * last years can stand in the middle: position p is year FIRST_YEAR + p - 1.
 */
class YearAdapter(private val offset: Int, private val recyclerView: RecyclerView, private val listener: onYearItemChangeLisener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface onYearItemChangeLisener {
        fun onPositionChange(position: Int)
    }

    override fun getItemCount() = MonthAdapter.YEARS + 2

    override fun getItemViewType(position: Int) = if (position == 0 || position == itemCount - 1) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(parent.context)
        val width = if (viewType == 1) offset else ViewGroup.LayoutParams.WRAP_CONTENT
        view.layoutParams = RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        view.setPadding(24, 8, 24, 8)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        if (getItemViewType(position) == 1) {
            view.text = ""
            view.setOnClickListener(null)
            return
        }
        view.text = (MonthAdapter.FIRST_YEAR + position - 1).toString()
        view.setOnClickListener {
            recyclerView.smoothScrollToPosition(position)
            listener.onPositionChange(position)
        }
    }
}
