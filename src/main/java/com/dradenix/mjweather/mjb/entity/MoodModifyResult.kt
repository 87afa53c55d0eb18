/*
 * Holds a mood modify result code, -1 until set, and moodCntWithCheck, empty by default.
 */
package com.dradenix.mjweather.mjb.entity

/**
 * 心情修改结果
 */
class MoodModifyResult {
    var moodModifyResultCode: Int = -1
    var moodCntWithCheck: String = ""
}
