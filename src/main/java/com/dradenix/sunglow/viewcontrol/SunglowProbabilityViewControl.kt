/*
 * Fills three text views from a GlowPageBean. The title comes from DateUtils.getSunglowShowTime
 * for the bean's area, and the probability and quality are shown as percentages.
 */
package com.dradenix.sunglow.viewcontrol

import android.content.Context
import android.view.View
import android.widget.TextView
import com.dradenix.http.sunglow.GlowPageBean
import com.dradenix.sunglow.R
import com.dradenix.sunglow.utils.DateUtils
import com.dradenix.viewcontrol.MJViewControl

/** The glow forecast of the page's area: which glow, its probability and its quality. */
class SunglowProbabilityViewControl(context: Context) : MJViewControl<GlowPageBean>(context) {

    private var title: TextView? = null
    private var probability: TextView? = null
    private var quality: TextView? = null

    override fun getResLayoutId(): Int = R.layout.item_sunglow_probability

    override fun onCreatedView(view: View) {
        title = view.findViewById(R.id.tvSunglowTitle)
        probability = view.findViewById(R.id.tvSunglowProbability)
        quality = view.findViewById(R.id.tvSunglowQuality)
    }

    override fun onBindViewData(data: GlowPageBean) {
        val area = data.userAreaInfo
        // Element 0 of getSunglowShowTime is the title; with no area the title stays empty.
        title?.text = if (area == null) "" else DateUtils.getSunglowShowTime(area.cityName, area)[0]
        // pr and qlt are printed as they arrive, e.g. pr 60 gives "60%"; this code enforces no
        // range.
        probability?.text = "${data.pr}%"
        quality?.text = "${data.qlt}%"
    }
}
