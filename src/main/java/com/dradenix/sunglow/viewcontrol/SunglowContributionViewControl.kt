/*
 * Binds a GlowCityRankBean into a title and a list of rows. Each bind clears the container, then
 * inflates one TextView per city_rank_list entry, numbered from 1. Tapping a row routes to the
 * picture page, passing that rank and the bean's userAreaInfo as parcelables.
 */
package com.dradenix.sunglow.viewcontrol

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradenix.http.sunglow.GlowCityRankBean
import com.dradenix.router.MJRouter
import com.dradenix.sunglow.R
import com.dradenix.viewcontrol.MJViewControl

/** The cities ranked by their sunglow pictures; a city opens its picture page. */
class SunglowContributionViewControl(context: Context) : MJViewControl<GlowCityRankBean>(context) {

    private var title: TextView? = null
    private var list: LinearLayout? = null

    override fun getResLayoutId(): Int = R.layout.item_sunglow_contribution

    override fun onCreatedView(view: View) {
        title = view.findViewById(R.id.tvContributionTitle)
        list = view.findViewById(R.id.llContributionList)
    }

    override fun onBindViewData(data: GlowCityRankBean) {
        title?.text = "${data.cityName ?: ""}朝晚霞图片"
        val container = list ?: return
        // Clearing first stops rows from an earlier bind from piling up.
        container.removeAllViews()
        // A null rank list leaves the container empty.
        data.city_rank_list?.forEachIndexed { index, rank ->
            val item = LayoutInflater.from(container.context).inflate(R.layout.item_sunglow_city_rank, container, false) as TextView
            // Index 0 shows as "1" followed by two spaces and the city name.
            item.text = "${index + 1}  ${rank.city_name}"
            item.setOnClickListener {
                MJRouter.getInstance().build("rosyclouds/sunglowpic")
                    .withParcelable("cityRank", rank)
                    .withParcelable("areaInfo", data.userAreaInfo)
                    .start()
            }
            container.addView(item)
        }
    }
}
