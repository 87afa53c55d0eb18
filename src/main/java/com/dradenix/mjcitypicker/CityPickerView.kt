/*
 * A FrameLayout that inflates the city picker layout into itself when it is built, whether it is
 * declared in XML or created in code.
 */
package com.dradenix.mjcitypicker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

class CityPickerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(com.dradenix.mjcitypicker.R.layout.city_picker_layout_fragment, this)
    }


}
