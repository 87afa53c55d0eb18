/*
 * Builds a vertical card in code with a fixed title and two text lines; callers fill the lines
 * with setupData and attach the tap through setClickHandler.
 */
package com.dradenix.days40

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/** The main page's 40-day card: two lines of the 40-day outlook; a tap opens the 40-day forecast. */
class Days40CardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val title = TextView(context)
    private val line1 = TextView(context)
    private val line2 = TextView(context)

    init {
        orientation = VERTICAL
        // Twelve density-independent pixels turned into pixels; at density 3.0 that is 36 px on
        // each side.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        title.setText(moji.com.mjweather.R.string.days40_title)
        title.textSize = 15f
        addView(title)
        addView(line1)
        addView(line2)
    }

    fun setupData(text1: String, text2: String) {
        line1.text = text1
        line2.text = text2
        // An empty second line is removed from the layout rather than left as a blank gap.
        line2.visibility = if (text2.isEmpty()) View.GONE else View.VISIBLE
    }

    fun setClickHandler(handler: (View?) -> Unit) {
        setOnClickListener { handler(it) }
    }
}
