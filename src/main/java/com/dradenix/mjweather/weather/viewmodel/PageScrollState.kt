package com.dradenix.mjweather.weather.viewmodel

/** Where the city pager's scroll is: at rest, a drag just started, or moving between two pages. */
enum class PageScrollState {
    IDEL, START_DRAGGING, SCROLL
}
