/*
 * Mutable holder for one time span's mood entries, with a result code, description and two flags.
 */
package com.dradenix.mjweather.mjb.entity

import com.dradenix.mjweather.mjb.http.MoodEntity

/**
 * 某个时间段心情明细
 */
class ArchiveDetailEntity {
    var code: Int = 0
    var desc: String = ""
    var cntData: List<MoodEntity>? = null
    /**
     * Starts true and restart starts false; cntData stays null until assigned.
     */
    var hasMore: Boolean = true
    var restart: Boolean = false
}
