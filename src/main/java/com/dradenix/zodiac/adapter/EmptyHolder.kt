/*
 * Makes the whole row open the zodiac screen with -1 as its id when tapped, first logging a click
 * event only when the row was built for "daily_activity".
 */
package com.dradenix.zodiac.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.zodiac.ZodiacActivity

class EmptyHolder(view: View, from: String) : RecyclerView.ViewHolder(view) {

    init {
        view.setOnClickListener {
            if (from == "daily_activity") {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FORCASTDETAIL_HOROSCOPE_CK)
            }
            ZodiacActivity.start(view.context, -1)
        }
    }
}
