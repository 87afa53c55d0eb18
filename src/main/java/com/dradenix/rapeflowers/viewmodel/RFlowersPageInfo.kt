package com.dradenix.rapeflowers.viewmodel

import com.dradenix.http.me.MeServiceEntity
import com.dradenix.http.rapeflowers.RapeFlowersInfoResp
import moji.com.mjweatherservicebase.card.RFlowersMapInfo

/** What the rape flower page shows: the spots and areas, the map and the banner, or why it can't. */
class RFlowersPageInfo(
        var info: RapeFlowersInfoResp?,
        var map: RFlowersMapInfo?,
        var banner: MeServiceEntity.EntranceRegionResListBean.EntranceResListBean?,
        var isFailure: Boolean,
        var isEmpty: Boolean
)
