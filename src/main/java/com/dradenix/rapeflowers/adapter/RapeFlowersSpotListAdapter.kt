/*
 * Turns a tap in the shared flower spot list into navigation. A click event is logged first, then
 * the rape flower detail screen opens for that spot.
 */
package com.dradenix.rapeflowers.adapter

import com.dradenix.http.rapeflowers.RapeFlowersSpotResp
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import moji.com.mjweatherservicebase.list.BaseFlowersSpotListActivity
import moji.com.mjweatherservicebase.list.BaseFlowersSpotListAdapter

/** A tapped spot opens its rape flower detail. */
class RapeFlowersSpotListAdapter(activity: BaseFlowersSpotListActivity) : BaseFlowersSpotListAdapter(activity) {
    override fun onSpotClick(spot: RapeFlowersSpotResp.Spot) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_SERVICE_COLEFLOWERSTOP_NAME_CK)
        // The path and the spot_id key must match RapeFlowersDetailActivity's route and the extra
        // it reads.
        MJRouter.getInstance().build("rflowers/detail").withLong("spot_id", spot.spot_id).start()
    }
}
