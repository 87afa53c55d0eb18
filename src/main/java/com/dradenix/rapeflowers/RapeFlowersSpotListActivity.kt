/*
 * Supplies the rape flower parts of the shared flower spot list screen: its page show stat, its
 * title, and the view model class and adapter the base activity uses.
 */
package com.dradenix.rapeflowers

import com.dradenix.router.annotation.Router
import moji.com.mjweather.R
import com.dradenix.rapeflowers.adapter.RapeFlowersSpotListAdapter
import com.dradenix.rapeflowers.viewmodel.RapeFlowersSpotListViewModel
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import moji.com.mjweatherservicebase.list.BaseFlowersSpotListActivity
import moji.com.mjweatherservicebase.list.BaseFlowersSpotListAdapter
import moji.com.mjweatherservicebase.list.BaseFlowersSpotListViewModel

/** The rape flower spots near a place or in an area (extras area_nearby, area_id, area_name, area_lat, area_lon). */
@Router(path = "rapeflowers/spot")
class RapeFlowersSpotListActivity : BaseFlowersSpotListActivity() {

    override fun eventPageShow(mIsNearby: Boolean) {
        // The page show stat carries "0" for the nearby list and "1" for an area list.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSTOP_PAGE_CK, if (mIsNearby) "0" else "1")
    }

    /**
     * The nearby title also covers an area list with a null or empty name, so the area format
     * never gets a blank name.
     */
    override fun getFlowersTitle(areaName: String?, mIsNearby: Boolean): String =
        if (mIsNearby || areaName.isNullOrEmpty()) getString(R.string.flowers_spot_title_nearby)
        else getString(R.string.flowers_spot_title_area, areaName)

    override fun getSpotListViewModelClass(): Class<out BaseFlowersSpotListViewModel> = RapeFlowersSpotListViewModel::class.java

    override fun getSpotListAdapter(mContext: BaseFlowersSpotListActivity): BaseFlowersSpotListAdapter = RapeFlowersSpotListAdapter(mContext)
}
