package com.dradenix.mjweather.share

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The share page's preview picture: an image view raised above the page by a shadow.
 */
class ShadowImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    init {
        elevation = resources.displayMetrics.density * 4
    }
}
