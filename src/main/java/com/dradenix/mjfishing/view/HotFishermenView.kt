/*
 * Shows a horizontal list of fishermen from FishingHomeResp in an inflated RecyclerView backed by
 * HotFishermenAdapter. A statistics event is logged whenever scrolling comes to rest. setData
 * swaps the adapter's list and then jumps back to the first item.
 */
package com.dradenix.mjfishing.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.fishing.entity.FishingHomeResp
import com.dradenix.mjfishing.R
import com.dradenix.mjfishing.adapter.HotFishermenAdapter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import kotlinx.android.synthetic.main.view_hot_fishermen.view.*

class HotFishermenView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var layoutManager: LinearLayoutManager? = null
    private var adapter: HotFishermenAdapter? = null

    init {
        // Inflates into this layout; the synthetic rvHotFishermen lookup used by initView only
        // resolves after this line has run.
        val inflate = LayoutInflater.from(context).inflate(R.layout.view_hot_fishermen, this, true)
        (initView(inflate))
    }

    private fun initView(inflate: View?) {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvHotFishermen.layoutManager = layoutManager
        adapter = HotFishermenAdapter(context)
        rvHotFishermen.adapter = adapter
        rvHotFishermen.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Logs only when scrolling settles to idle, not on each scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_FAMOUSFISHER_SD)
                }
            }
        })
    }

    fun setData(fishermen: List<FishingHomeResp.FishermenBean>) {
        adapter?.replaceData(fishermen)
        // Posting defers the reset until after the layout pass for the replaced data, rather than
        // scrolling the old layout.
        rvHotFishermen?.post(object : Runnable{
            override fun run() {
                rvHotFishermen.scrollToPosition(0)
            }
        })
    }
}
