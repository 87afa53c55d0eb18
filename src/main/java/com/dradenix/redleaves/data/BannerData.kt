package com.dradenix.redleaves.data

import com.dradenix.http.me.MeServiceEntity

/** The banner of the red leaves page: the pages of its operation event. */
class BannerData {
    var bannerPages: List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>? = null
}
