/*
 * Display modes the rain presenter switches on: expanded, folded, fade-in animation or loading.
 */
package com.dradenix.shorttime.shorttimedetail.weather

enum class ShortRainShowType {
    SHORT_RAIN_DEFAULT,
    SHORT_RAIN_EXPAND,
    SHORT_RAIN_FOLD,
    SHORT_RAIN_ANIM,
    SHORT_RAIN_LOADING
}
