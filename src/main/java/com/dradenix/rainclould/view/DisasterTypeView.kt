/*
 * Shows four disaster type toggles and a no-disaster marker, inflated from view_disaster_type.
 * Every toggle starts selected and hidden. The host reveals the types that are present with
 * showDisasterButton. Each tap flips a toggle's selected state and reports its type code and new
 * state to the registered listener. The codes 1 to 4 map the same way in onClick and
 * showDisasterButton, so the two must be kept in step.
 */
package com.dradenix.rainclould.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.dradenix.rainclould.R
import kotlinx.android.synthetic.main.view_disaster_type.view.*

class DisasterTypeView : FrameLayout, View.OnClickListener {

    private var listener: OnDisasterTypeChangeListener? = null

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    // Every constructor calls this, so each inflation path gets the same click wiring and starting
    // state.
    private fun initViews(context: Context) {
        View.inflate(context, R.layout.view_disaster_type, this)
        vTyphoon.setOnClickListener(this)
        vEarthquake.setOnClickListener(this)
        vBore.setOnClickListener(this)
        vOther.setOnClickListener(this)
        // Starting selected means every type counts as shown until the user taps it off.
        vTyphoon.isSelected = true
        vEarthquake.isSelected = true
        vBore.isSelected = true
        vOther.isSelected = true
        vTyphoon.visibility = View.GONE
        vEarthquake.visibility = View.GONE
        vBore.visibility = View.GONE
        vOther.visibility = View.GONE
    }

    override fun onClick(view: View) {
        when (view) {
            vTyphoon -> toggleTypeSelection(view, 1)
            vEarthquake -> toggleTypeSelection(view, 2)
            vBore -> toggleTypeSelection(view, 3)
            vOther -> toggleTypeSelection(view, 4)
        }
    }

    // The state flips before the listener runs, so the listener receives the new value. Without a
    // listener the toggle still changes.
    private fun toggleTypeSelection(v: View, type: Int) {
        v.isSelected = !v.isSelected
        listener?.onDisasterTypeChange(type, v.isSelected)
    }

    fun setOnDisasterTypeChangeListener(listener: OnDisasterTypeChangeListener) {
        this.listener = listener
    }

    // Codes outside 1 to 4 are ignored. This only makes buttons visible; nothing in this class
    // hides them again.
    fun showDisasterButton(type: Int) {
        when (type) {
            1 -> {
                vTyphoon.visibility = View.VISIBLE
            }

            2 -> {
                vEarthquake.visibility = View.VISIBLE
            }

            3 -> {
                vBore.visibility = View.VISIBLE
            }

            4 -> {
                vOther.visibility = View.VISIBLE
            }
        }
    }

    fun showNoDisaster() {
        // The no-disaster marker is set selected and shown, and the view's background becomes
        // transparent.
        vNoDisaster.isSelected = true
        vNoDisaster.visibility = View.VISIBLE
        setBackgroundResource(R.drawable.transparent)

    }

    interface OnDisasterTypeChangeListener {
        /**
         * 灾害类型筛选切换
         */
        fun onDisasterTypeChange(type: Int, isSelected: Boolean)
    }

}
