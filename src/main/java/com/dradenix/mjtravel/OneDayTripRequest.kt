package com.dradenix.mjtravel

import com.dradenix.requestcore.MJToStringRequest

/** Searches count trips of the kind keyword near city; answered as the JSON of OneDayTripBean. */
class OneDayTripRequest(city: String, keyword: String, count: Int) :
    MJToStringRequest("https://trip.api.weather-app.example/json/oneday/search") {

    init {
        addKeyValue("city", city)
        addKeyValue("keyword", keyword)
        addKeyValue("count", count)
    }
}
