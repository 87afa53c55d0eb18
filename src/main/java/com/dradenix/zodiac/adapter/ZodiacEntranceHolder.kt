/*
 * Fills an entrance row from one fortune entry. On tap, it logs a click event chosen by the from
 * string and then opens the zodiac screen for that entry. bind stores the entry id in the view's
 * tag and onClick reads it back, so a row must be bound before it is clicked.
 */
package com.dradenix.zodiac.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.StarView
import com.dradenix.http.zodiac.ZodiacListResp
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.zodiac.R
import com.dradenix.zodiac.ZodiacActivity
import com.dradenix.zodiac.entity.ConstellationEntity

class ZodiacEntranceHolder(val view: View, val from: String) : RecyclerView.ViewHolder(view), View.OnClickListener {
    init {
        view.setOnClickListener(this)
    }

    fun bind(data: ZodiacListResp.FortunesBean) {
        view.findViewById<TextView>(R.id.mNameView).text = data.name
        view.findViewById<TextView>(R.id.mDateView).text = data.date
        view.findViewById<ImageView>(R.id.mIcon).setImageResource(ConstellationEntity.getIconID(data.id))
        view.findViewById<TextView>(R.id.label).text = data.level_name
        // Visibility is set on both branches because holders are reused; GONE also removes the
        // rating's space when has_level is not 1.
        if (data.has_level == 1) {
            view.findViewById<StarView>(R.id.mStarView).visibility = View.VISIBLE
            view.findViewById<StarView>(R.id.mStarView).setValue(data.level)
        } else {
            view.findViewById<StarView>(R.id.mStarView).visibility = View.GONE
        }

        view.tag = data.id
    }

    override fun onClick(v: View) {
        val id = v.tag as Int
        // "daily_activity" logs two events, the second being the same one EmptyHolder sends for
        // that source; the other branches log one event each.
        when (from) {
            "daily_activity" -> {
                EventManager.getInstance().notifEvent(EVENT_TAG2.FORCAST_PAGE_CONSTELLATION_V2_CLICK, id.toString())
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FORCASTDETAIL_HOROSCOPE_CK)
            }
            "draw_lot_activity" -> {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FATE_TOPCONSTELLATION_CK, id.toString())
            }
            else -> {
                EventManager.getInstance().notifEvent(EVENT_TAG2.WEATHER_CONSTELLATIONS_CLICK, id.toString())
            }
        }
        ZodiacActivity.start(view.context, id)
    }
}
