package com.dradenix.mjkinsfolk.model

/**
 * Children's places to go near the user, as the kinsfolk record carries them (its ctrip JSON):
 * the products, and the pages listing more and the user's orders.
 */
data class KinsfolkXCH(
    var data: List<Product>? = null,
    var moreUrl: String? = null,
    var orderUrl: String? = null
) {
    /** A place: its name, picture, price, position and page. */
    data class Product(
        var sightName: String? = null,
        var sightImage: String? = null,
        var price: Double = 0.0,
        var sightLat: Double = 0.0,
        var sightLon: Double = 0.0,
        var url: String? = null
    )
}
