/*
 * A list cell that inflates its own layout and shows a city title, a description and a picture,
 * with the picture height set from the given width. refreshData fills it from an ITextPicture and
 * hides the ad tag. refreshAdData fills it from plain strings plus AdCommon and shows the tag. A
 * recycled cell therefore has to be refreshed by the method that matches its content.
 */
package com.dradenix.newliveview.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dradenix.http.snsforum.entity.ITextPicture
import com.dradenix.mjad.common.data.AdCommon
import com.dradenix.mjad.view.AdTagView
import com.dradenix.newliveview.R
import com.dradenix.newliveview.base.view.imagelayout.ImageTextView
import com.dradenix.tool.ImageUtils

class HomeHotCityItemView : LinearLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.liveview_home_hot_city_item_view, this)
    }

    fun refreshAdData(title: String, desc: String, adCommon: AdCommon, width: Int, imgUrl: String){
        findViewById<TextView>(R.id.tvCityName).text = title
        findViewById<TextView>(R.id.tvCityDesc).text = desc
        findViewById<ImageTextView>(R.id.itv).refreshType(0)
        // Keeps a 112:168 width-to-height ratio in pixels: width 224 gives 336, width 100 gives
        // 150, and width 101 gives 151 because the 151.5 result is truncated.
        val height = (width * 168f / 112).toInt()
        findViewById<ImageTextView>(R.id.itv).layoutParams.height = height
        findViewById<ImageTextView>(R.id.itv).setText(width, 0)
        // The ?. calls skip the tag when findViewById returns null.
        findViewById<AdTagView>(R.id.adTagView)?.visibility = View.VISIBLE
        findViewById<AdTagView>(R.id.adTagView)?.setAdCommon(adCommon)?.checkLogoAndTag()
        ImageUtils.loadImage(
            context,
            imgUrl,
            findViewById<ImageTextView>(R.id.itv),
            width,
            height,
            ImageUtils.getDefaultDrawableRes()
        )
    }

    fun refreshData(picture: ITextPicture, width: Int) {
        findViewById<TextView>(R.id.tvCityName).text = picture.title()
        findViewById<TextView>(R.id.tvCityDesc).text = picture.remark()
        findViewById<ImageTextView>(R.id.itv).refreshType(picture.type())
        // Same ratio as in refreshAdData, so ad and non-ad cells of equal width line up.
        val height = (width * 168f / 112).toInt()
        findViewById<ImageTextView>(R.id.itv).layoutParams.height = height
        // Hidden here so a cell previously filled by refreshAdData does not keep its tag.
        findViewById<AdTagView>(R.id.adTagView)?.visibility = View.GONE
        ImageUtils.loadImage(
            context,
            picture.url(),
            findViewById<ImageTextView>(R.id.itv),
            width,
            height,
            ImageUtils.getDefaultDrawableRes()
        )
    }
}
