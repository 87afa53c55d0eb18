package com.dradenix.zodiac.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.StarView
import com.dradenix.http.zodiac.ZodiacResp
import com.dradenix.zodiac.R
import com.dradenix.zodiac.view.ZodiacCurveView

/** The day's line above the fortunes. */
class ZodiacHeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun update(data: ZodiacResp) {
        itemView.findViewById<TextView>(R.id.mSummaryView).text = data.summary
    }
}

/** One side of the day's fortune: its name, stars when it has a level, and what it says. */
class ZodiacItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun update(fortune: ZodiacResp.FortunesBean, position: Int) {
        itemView.findViewById<TextView>(R.id.mNameView).text = fortune.name
        itemView.findViewById<TextView>(R.id.mDescView).text = fortune.desc
        val stars = itemView.findViewById<StarView>(R.id.mStarView)
        if (fortune.has_level == 1) {
            stars.visibility = View.VISIBLE
            stars.setValue(fortune.level)
        } else {
            stars.visibility = View.GONE
        }
    }
}

/** One side's curve over the coming days. */
class Zodiac7ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun update(trend: ZodiacResp.TrendsBean) {
        itemView.findViewById<TextView>(R.id.mNameView).text = trend.name
        itemView.findViewById<ZodiacCurveView>(R.id.mCurveView).update(trend.day_trend ?: emptyList(), trend.color ?: "#FFFFFF")
    }
}

/** Where the reading comes from. */
class ZodiacSourceHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun update(source: String?) {
        itemView.findViewById<TextView>(R.id.mSourceView).text = source
    }
}
