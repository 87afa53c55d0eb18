/*
 * Shows a horizontal row of nearby fishing spots with a "see all" label, and a tap on the root
 * view opens the spot list for the current city. The constructor inflates the layout into this
 * view and then wires the list and listeners. setData later fills the adapter and stores the city
 * info that the click handler reads. Root clicks and scroll-idle each report a statistics event.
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
import com.dradenix.http.fishing.entity.FishingHomeResp.CityInfo
import com.dradenix.mjfishing.R
import com.dradenix.mjfishing.adapter.NearbyFishingSpotAdapter
import com.dradenix.mjfishing.adapter.decoration.NearbyFishingSpotItemDecoration
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import kotlinx.android.synthetic.main.view_nearby_fishing_spot.view.*

/**
 * 附近的钓鱼点 view
 **/
class NearbyFishingSpotView(
    context: Context?,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    private var mAdapter: NearbyFishingSpotAdapter? = null
    private var mLayoutManager: LinearLayoutManager? = null
    // Kept so the click handler can pass the city from the latest setData; it stays null until
    // setData runs, so a tap before that sends null.
    private var mCityInfo: CityInfo? = null

    init {
        // With attachToRoot true this LinearLayout becomes the parent, so the synthetic view
        // references resolve against it. This must run before initRecyclerView and initEvent,
        // which touch those views.
        val parent = LayoutInflater.from(context).inflate(R.layout.view_nearby_fishing_spot, this, true)
        initRecyclerView(parent)
        initEvent()
    }

    private fun initRecyclerView(parent: View?) {
        mLayoutManager = LinearLayoutManager(context,
            LinearLayoutManager.HORIZONTAL, false)
        rvNearbyFishingSpot.setLayoutManager(mLayoutManager);
        rvNearbyFishingSpot.addItemDecoration(NearbyFishingSpotItemDecoration())
        mAdapter = NearbyFishingSpotAdapter(context)
        rvNearbyFishingSpot.setAdapter(mAdapter)
    }

    fun setData(fishingHomeResp: FishingHomeResp) {
        // Label example: a fishing_place_count of 12 gives "查看全部(12个)".
        tvSeeMore.setText("查看全部(" + fishingHomeResp.fishing_place_count + "个)")
        var fishing_place_list = fishingHomeResp.fishing_place_list
        // The adapter is created in init, so this block runs on every call and updates the city
        // before the list is replaced.
        mAdapter?.apply {
            mCityInfo = fishingHomeResp.cityInfo
            mAdapter!!.setCityInfo(mCityInfo)
            replaceData(fishing_place_list)
        }

        rvNearbyFishingSpot?.run {
            // Posting runs the scroll after the current message, once the data has been replaced,
            // so the row starts again at its first item instead of keeping the old offset.
            post {
                rvNearbyFishingSpot.scrollToPosition(0)
            }
        }
    }

    private fun initEvent(){
        rootSpotView.setOnClickListener {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_ALLPLACE_CK)
            MJRouter.getInstance().build("finshing/spotlist").withSerializable("current_cityinfo", mCityInfo).start()

        }
        rvNearbyFishingSpot.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only the change to idle is counted, so a drag followed by a fling reports one
                // event, not one per state change.
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_FISHPLACE_SD)
                }
            }
        })
    }
}
