package com.dradenix.mjtravel

/** Day trips near a city, as the trip search answers them. */
class OneDayTripBean {
    var data: Data = Data()

    class Data {
        var list: ListBean = ListBean()
    }

    class ListBean {
        var results: List<OneDayResults> = emptyList()
    }

    /** One trip: its title, picture, prices (the package price first), sales and link. */
    class OneDayResults {
        var title: String = ""
        var thumb: String = ""
        var price: Int = 0
        var taocanPrice: Int = 0
        var soldCount90: Int = 0
        var tagInfos: List<TagInfo>? = null
        var jumpInfo: JumpInfo = JumpInfo()
    }

    class TagInfo {
        var title: String = ""
    }

    class JumpInfo {
        var touchUrl: String = ""
    }
}
