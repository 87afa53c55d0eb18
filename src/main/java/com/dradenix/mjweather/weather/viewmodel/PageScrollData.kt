/*
 * Holds one page-scroll snapshot: left and right page indices, scroll state and x offset.
 */
package com.dradenix.mjweather.weather.viewmodel

data class PageScrollData(var leftIndex: Int, var rightIndex: Int, var scrollState: PageScrollState, var scrollx: Int)
