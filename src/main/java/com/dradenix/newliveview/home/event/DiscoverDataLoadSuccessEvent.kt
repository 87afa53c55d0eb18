/*
 * Holds a discover load result: a nullable camera URL, a nullable background string and a
 * first-load flag.
 */
package com.dradenix.newliveview.home.event

class DiscoverDataLoadSuccessEvent(cameraUrl: String?, firstLoad: Boolean, background: String?) {
    var cameraUrl = cameraUrl
    var isFirstLoad = firstLoad
    var background = background
}
