package com.dradenix.redleaves.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.snow.R

/** The footer of a paged list: 1 loading, 4 nothing more, else scroll for more. */
class SnowFeedFooter(view: View) : RecyclerView.ViewHolder(view) {
    fun update(status: Int) {
        (itemView as TextView).setText(when (status) {
            1 -> R.string.snow_footer_loading
            4 -> R.string.snow_footer_no_more
            else -> R.string.snow_footer_more
        })
    }
}
