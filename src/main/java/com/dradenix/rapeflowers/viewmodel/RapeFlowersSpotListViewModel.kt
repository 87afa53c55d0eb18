/*
 * Plugs the rape flower request into the shared spot list view model. spotRequest passes the
 * filters, the position, the range and the paging cursor straight into RapeFlowersSpotRequest.
 */
package com.dradenix.rapeflowers.viewmodel

import android.app.Application
import com.dradenix.http.rapeflowers.RapeFlowersSpotRequest
import com.dradenix.http.rapeflowers.RapeFlowersSpotResp
import com.dradenix.requestcore.MJToEntityRequest
import moji.com.mjweatherservicebase.list.BaseFlowersSpotListViewModel

class RapeFlowersSpotListViewModel(application: Application) : BaseFlowersSpotListViewModel(application) {
    override fun spotRequest(nearby: Boolean, vip: Boolean, areaId: Long, lon: Double, lat: Double,
                             range: Int, cursor: String): MJToEntityRequest<RapeFlowersSpotResp> =
        RapeFlowersSpotRequest(nearby, vip, areaId, lon, lat, range, cursor)
}
